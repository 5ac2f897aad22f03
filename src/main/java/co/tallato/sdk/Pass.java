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

    public String getStatus() {
        return status;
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

    public String getFirstUseDate() {
        return firstUseDate;
    }

    public String getExpiration() {
        return expiration;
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
}
