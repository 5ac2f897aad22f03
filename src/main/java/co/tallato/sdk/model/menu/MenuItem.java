package co.tallato.sdk.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

import co.tallato.sdk.model.common.Action;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a configured menu: its title, the icons by name and the [Action] it starts.
 * Java, because Kotlin callers use both {@code getAction()} and {@code action}.
 */
public class MenuItem implements Parcelable {

    @SerializedName("title")
    private String title;

    @SerializedName("selected_image")
    private String selectedImage;

    @SerializedName("unselected_image")
    private String unselectedImage;

    @SerializedName("action")
    private Action action;

    /** Set on the device (e.g. for items that do not apply to a fare medium); never sent. */
    private transient boolean shouldHide;

    public MenuItem() {
    }

    protected MenuItem(Parcel in) {
        title = in.readString();
        selectedImage = in.readString();
        unselectedImage = in.readString();
        action = in.readInt() == 0 ? null : Action.CREATOR.createFromParcel(in);
        shouldHide = in.readInt() != 0;
    }

    public String getTitle() {
        return title;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public String getUnselectedImage() {
        return unselectedImage;
    }

    public Action getAction() {
        return action;
    }

    public boolean getShouldHide() {
        return shouldHide;
    }

    public void setShouldHide(boolean shouldHide) {
        this.shouldHide = shouldHide;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(selectedImage);
        dest.writeString(unselectedImage);
        if (action == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            action.writeToParcel(dest, flags);
        }
        dest.writeInt(shouldHide ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };
}
