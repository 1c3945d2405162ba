/*
 * Carries one image record (an int id, double height and width, a thumbnail string and an image
 * URL string) between Android components by flattening it into a Parcel and rebuilding it through
 * CREATOR. A Parcel stores values without field names, so writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package com.velterio.dataservicelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonPlottingBean implements Parcelable {
    private int ID;
    private double Height;
    private double Width;
    private String Thumbnail;
    private String ImgUrl;

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, double, double, String, String) must match the reads in the Parcel
        // constructor; if one side is reordered, every later read returns another field's bytes.
        dest.writeInt(this.ID);
        dest.writeDouble(this.Height);
        dest.writeDouble(this.Width);
        dest.writeString(this.Thumbnail);
        dest.writeString(this.ImgUrl);
    }

    /**
     * Leaves ID at 0, both sizes at 0.0 and both strings null until the setters fill them.
     */
    public PersonPlottingBean() {
    }

    public PersonPlottingBean(Parcel in) {
        this.ID = in.readInt();
        this.Height = in.readDouble();
        this.Width = in.readDouble();
        this.Thumbnail = in.readString();
        this.ImgUrl = in.readString();
    }

    /**
     * Android finds this public static field by its name CREATOR when unparcelling;
     * createFromParcel hands off to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<PersonPlottingBean> CREATOR = new Parcelable.Creator<PersonPlottingBean>() {
        @Override
        public PersonPlottingBean createFromParcel(Parcel source) {
            return new PersonPlottingBean(source);
        }

        @Override
        public PersonPlottingBean[] newArray(int size) {
            return new PersonPlottingBean[size];
        }
    };

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public double getHeight() {
        return Height;
    }

    public void setHeight(double height) {
        Height = height;
    }

    public double getWidth() {
        return Width;
    }

    public void setWidth(double width) {
        Width = width;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }
}
