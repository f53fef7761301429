/*
 * Holds two download-size totals, one for CDN and one for PCDN, and moves them across process
 * boundaries as an Android Parcelable.
 */
package com.youku.aliplayer.p2p.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PCDNDownloadInfo implements Parcelable {

    private double mCdnDownloadSize;
    private double mPcdnDownloadSize;

    public PCDNDownloadInfo() {

    }

    /**
     * Android calls this factory to rebuild instances from a parcel, and it delegates to the
     * Parcel constructor.
     */
    public static final Creator<PCDNDownloadInfo> CREATOR = new Creator<PCDNDownloadInfo>() {
        @Override
        public PCDNDownloadInfo createFromParcel(Parcel in) {
            return new PCDNDownloadInfo(in);
        }

        @Override
        public PCDNDownloadInfo[] newArray(int size) {
            return new PCDNDownloadInfo[size];
        }
    };

    /**
     * 设置当前cdn下载到的数量
     */
    public void setCdnDownloadSize(double cdnDownloadSize){
        this.mCdnDownloadSize = cdnDownloadSize;
    }

    /**
     * 设置当前pcdn下载到的数量
     */
    public void setPcdnDownloadSize(double pcdnDownloadSize){
        this.mPcdnDownloadSize = pcdnDownloadSize;
    }

    /**
     * 获取当前cdn下载到的数量
     */
    public double getCdnDownloadSize() {
        return mCdnDownloadSize;
    }

    /**
     * 获取当前pcdn下载到的数量
     */
    public double getPcdnDownloadSize() {
        return mPcdnDownloadSize;
    }

    /**
     * Reads the values in the same order that writeToParcel writes them, CDN first and then PCDN;
     * changing one order without the other swaps the two sizes.
     */
    protected PCDNDownloadInfo(Parcel in) {
        mCdnDownloadSize = in.readDouble();
        mPcdnDownloadSize = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mCdnDownloadSize);
        dest.writeDouble(mPcdnDownloadSize);
    }

    @Override
    public int describeContents() {
        // Zero marks that no file descriptors are flattened into the parcel.
        return 0;
    }

}
