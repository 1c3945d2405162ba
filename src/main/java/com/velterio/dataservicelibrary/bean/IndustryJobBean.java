/*
 * Carries one item with an int ID, three strings, an int extension field and a selection flag, and
 * can be written to and rebuilt from a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, or values shift into the wrong fields on the way back.
 */
package com.velterio.dataservicelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IndustryJobBean implements Parcelable {

    private int ID;
    private String InfoCode;
    private String InfoName;
    private String Memo;
    private int ExtendField1;
    private boolean isSelect;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ID);
        dest.writeString(this.InfoCode);
        dest.writeString(this.InfoName);
        dest.writeString(this.Memo);
        dest.writeInt(this.ExtendField1);
        // The flag travels as a single byte: true is written as 1 and false as 0.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild instances; newArray returns an array of the given size whose
     * slots are all null.
     */
    public static final Creator<IndustryJobBean> CREATOR = new Creator<IndustryJobBean>() {
        @Override
        public IndustryJobBean createFromParcel(Parcel source) {
            return new IndustryJobBean(source);
        }

        @Override
        public IndustryJobBean[] newArray(int size) {
            return new IndustryJobBean[size];
        }
    };

    /**
     * As the only declared constructor, it means Java supplies no no-argument one; a string
     * written as null reads back as null.
     */
    public IndustryJobBean(Parcel p) {
        this.ID = p.readInt();
        this.InfoCode = p.readString();
        this.InfoName = p.readString();
        this.Memo = p.readString();
        this.ExtendField1 = p.readInt();
        // Any nonzero byte reads as true, so 1 gives true and 0 gives false.
        this.isSelect = p.readByte() != 0;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getInfoCode() {
        return InfoCode;
    }

    public void setInfoCode(String InfoCode) {
        this.InfoCode = InfoCode;
    }

    public String getInfoName() {
        return InfoName;
    }

    public void setInfoName(String InfoName) {
        this.InfoName = InfoName;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public int getExtendField1() {
        return ExtendField1;
    }

    public void setExtendField1(int ExtendField1) {
        this.ExtendField1 = ExtendField1;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

}
