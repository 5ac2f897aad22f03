package co.tallato.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import co.tallato.sdk.Api.ApiUtility;
import co.tallato.sdk.model.common.PassUse;

/**
 * A pass (ticket) as the API and the pass cache hold it. The locked reason and the selection are
 * the screen's own state (1 other device, 2 visual template missing, 3 data error, 4 time
 * restriction, 5 re-download, 6 photo status; 0 unlocked). Parcelled as its JSON.
 */
public class Pass implements Parcelable {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("label_name")
    private String labelName;
    @SerializedName("product_uuid")
    private String productUuid;
    @SerializedName("product_label_name")
    private String productLabelName;
    @SerializedName("serial")
    private String serial;
    @SerializedName("status")
    private String status;
    @SerializedName("locked_to_device_app_installation_id")
    private String lockedToDeviceAppInstallationId;
    @SerializedName("allowed_uses")
    private int allowedUses;
    @SerializedName("remaining_uses")
    private int remainingUses;
    @SerializedName("first_use_date")
    private String firstUseDate;
    @SerializedName("expiration")
    private String expiration;
    @SerializedName("pass_uses")
    private List<PassUse> passUses;
    @SerializedName("pass_events")
    private List<PassEvent> passEvents;
    @SerializedName("allowed_photo_statuses")
    private List<String> allowedPhotoStatuses;
    @SerializedName("data_error")
    private boolean dataError;
    @SerializedName("activation_restricted")
    private boolean activationRestricted;
    @SerializedName("storage_location")
    private String storageLocation;
    @SerializedName("order_item")
    private OrderItem orderItem;
    @SerializedName("issuer")
    private Issuer issuer;
    @SerializedName("filter_attributes")
    private List<FilterAttribute> filterAttributes;

    private transient int lockedReason;
    private transient boolean selected;

    public Pass(String uuid, String labelName) {
        this.uuid = uuid;
        this.labelName = labelName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getProductUuid() {
        return productUuid;
    }

    public String getProductLabelName() {
        return productLabelName;
    }

    public String getSerial() {
        return serial;
    }

    /** The pass's status at this moment: USABLE, USING, USED or EXPIRED (PassesActivationCalculator). */
    public String getStatus() {
        return PassesActivationCalculator.getCurrentPassStatus(Calendar.getInstance(), this);
    }

    /** The installation the pass is locked to; empty when it is locked to none. */
    public String getLockedToDeviceAppInstallationId() {
        return lockedToDeviceAppInstallationId == null ? "" : lockedToDeviceAppInstallationId;
    }

    /** 0 means unlimited uses. */
    public int getAllowedUses() {
        return allowedUses;
    }

    public int getRemainingUses() {
        return remainingUses;
    }

    public Calendar getFirstUseDate() {
        return ApiUtility.getCalendarFromS(firstUseDate);
    }

    public Calendar getExpiration() {
        return ApiUtility.getCalendarFromS(expiration);
    }

    /** "device" or "cloud": where the pass is kept. */
    public String getStorageLocation() {
        return storageLocation;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public Issuer getIssuer() {
        return issuer;
    }

    /** The pass has one label; the language is kept for the callers that ask by language. */
    public String getLabelName(String language) {
        return labelName;
    }

    /** The value of the attribute (e.g. "origin"), long or short, or null without one. */
    public String getFilterAttribute(String name, Boolean longName) {
        if (filterAttributes == null) return null;
        for (FilterAttribute attribute : filterAttributes) {
            if (name.equals(attribute.name)) {
                return Boolean.TRUE.equals(longName) && attribute.longValue != null ? attribute.longValue : attribute.value;
            }
        }
        return null;
    }

    /** What a screen reader says for the pass card. */
    public CharSequence getAccessibilityText() {
        return labelName == null ? "" : labelName;
    }

    /** The text saying why the pass is locked, or -1 when it is not locked. */
    public int getLockedDescriptionRes() {
        switch (lockedReason) {
            case 1: return org.ridemetro.qticketing.R.string.unavailable_saved_to_another_device;
            case 2: return org.ridemetro.qticketing.R.string.unavailable_ticket_data_not_downloaded;
            case 3: return org.ridemetro.qticketing.R.string.unavailable_please_contact_customer_support;
            case 4: return org.ridemetro.qticketing.R.string.unavailable_time_based_restriction;
            case 5: return org.ridemetro.qticketing.R.string.unavailable_please_invalid_v3;
            case 6: return org.ridemetro.qticketing.R.string.unavailable_account_photo_required;
            default: return -1;
        }
    }

    public List<PassUse> getPassUses() {
        return passUses == null ? new ArrayList<>() : passUses;
    }

    public List<PassEvent> getPassEvents() {
        return passEvents == null ? new ArrayList<>() : passEvents;
    }

    public List<String> getAllowedPhotoStatuses() {
        return allowedPhotoStatuses == null ? new ArrayList<>() : allowedPhotoStatuses;
    }

    public boolean isDataError() {
        return dataError;
    }

    public boolean isPassActivationRestricted() {
        return activationRestricted;
    }

    public int getLockedReason() {
        return lockedReason;
    }

    public void setLockedReason(int lockedReason) {
        this.lockedReason = lockedReason;
    }

    public boolean isUnavailable() {
        return lockedReason != 0;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether one of the pass's events carries V3 (visual) templates. */
    public boolean hasV3Templates() {
        for (PassEvent passEvent : getPassEvents()) {
            if (passEvent.getEvent() != null && !passEvent.getEvent().getV3Templates().isEmpty()) return true;
        }
        return false;
    }

    /** An unlimited-use pass (allowed uses 0) that has been used once stays activated. */
    public boolean isUnlimitedPassActivated() {
        return allowedUses == 0 && firstUseDate != null;
    }

    /** The earliest end of the pass's uses, or null when it has none. */
    public Calendar getEarliestPassUseEnd() {
        Calendar earliest = null;
        for (PassUse passUse : getPassUses()) {
            Calendar end = ApiUtility.getCalendarFromS(passUse.getExpiration());
            if (end != null && (earliest == null || end.before(earliest))) earliest = end;
        }
        return earliest;
    }

    /** Data error (3) first, then activation restriction (4); otherwise the reason stays. */
    public static void applyLockedReasonForDataAndActivationError(Pass pass) {
        if (pass.isDataError()) {
            pass.setLockedReason(3);
        } else if (pass.isPassActivationRestricted()) {
            pass.setLockedReason(4);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pass && uuid != null && uuid.equals(((Pass) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TallatoSDK.getGson().toJson(this));
        dest.writeInt(lockedReason);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<Pass> CREATOR = new Creator<Pass>() {
        @Override
        public Pass createFromParcel(Parcel source) {
            Pass pass = TallatoSDK.getGson().fromJson(source.readString(), Pass.class);
            pass.lockedReason = source.readInt();
            pass.selected = source.readInt() == 1;
            return pass;
        }

        @Override
        public Pass[] newArray(int size) {
            return new Pass[size];
        }
    };

    /** The order the pass was bought in. */
    public static class OrderItem {
        @SerializedName("order_uuid")
        private String orderUuid;
        @SerializedName("order_time_purchased")
        private String orderTimePurchased;
        @SerializedName("order_card")
        private String orderCard;
        @SerializedName("price")
        private double price;

        public String getOrderUuid() {
            return orderUuid;
        }

        public String getOrderTimePurchased() {
            return orderTimePurchased;
        }

        public String getOrderCard() {
            return orderCard;
        }

        public double getPrice() {
            return price;
        }
    }

    /** Who issued the pass: the organization's user uuid. */
    public static class Issuer {
        @SerializedName("user_uuid")
        private String userUuid;

        public String getUserUuid() {
            return userUuid;
        }
    }

    /** An attribute of the pass's product, such as its origin or destination stop. */
    public static class FilterAttribute {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private String value;
        @SerializedName("long_value")
        private String longValue;
    }
}
