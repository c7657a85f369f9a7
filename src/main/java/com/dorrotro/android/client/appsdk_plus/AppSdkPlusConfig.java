package com.dorrotro.android.client.appsdk_plus;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrotro.android.client.appsdk.ProtocolType;

/**
 * Configuration set for AppSdkPlus initialization
 */
public class AppSdkPlusConfig implements Parcelable {
    public String regServerURL;
    public String authServerURL;
    /** configuration for a rest client */
    public String restClientParams;
    public boolean sendDiscoveryInfo;
    public ProtocolType protocolType = ProtocolType.UAF;
    public boolean remote;

    public static final Parcelable.Creator<AppSdkPlusConfig> CREATOR = new Parcelable.Creator<AppSdkPlusConfig>() {
        @Override
        public AppSdkPlusConfig createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public AppSdkPlusConfig[] newArray(int size) {
            return new AppSdkPlusConfig[size];
        }
    };

    /**
     * Copy constructor; remote and protocolType are not part of the four-argument constructor, so
     * they are set afterwards.
     */
    public AppSdkPlusConfig(AppSdkPlusConfig config) {
        this(config.regServerURL, config.authServerURL, config.restClientParams, config.sendDiscoveryInfo);
        setRemote(config.remote);
        setProtocolType(config.protocolType);
    }

    /**
     * Constructor
     * @param regServerURL a server URL for registration operations
     * @param authServerURL a server URL for authentication operations
     * @param restClientParams configuration for a rest client (JSON if empty)
     * @param sendDiscoveryInfo if true, requests authenticator related information are sent to a server
     */
    public AppSdkPlusConfig(String regServerURL, String authServerURL, String restClientParams, boolean sendDiscoveryInfo) {
        this.regServerURL = regServerURL;
        this.authServerURL = authServerURL;
        this.restClientParams = restClientParams;
        this.sendDiscoveryInfo = sendDiscoveryInfo;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: three strings, two ints, then the
     * protocol name. Changing one side without the other corrupts every later field.
     */
    public static AppSdkPlusConfig fromParcel(Parcel in) {
        AppSdkPlusConfig apc = new AppSdkPlusConfig(
                in.readString(), in.readString(), in.readString(),in.readInt() == 1);
        apc.setRemote(in.readInt() == 1);
        try {
            // A null or unknown protocol name makes valueOf throw IllegalArgumentException (null
            // throws NullPointerException, which is not caught here); only the unknown-name case
            // falls back to UAF.
            apc.setProtocolType(ProtocolType.valueOf(in.readString()));
        } catch (IllegalArgumentException ex) {
            apc.setProtocolType(ProtocolType.UAF);
        }
        return apc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * sets the protocol type the sdk will use
     * @param protocolType protocol type to be used
     * @return this
     */
    public AppSdkPlusConfig setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
        return this;
    }

    /**
     * marks the config as used remotely
     * @param remote whether the config is used remotely
     * @return this
     */
    public AppSdkPlusConfig setRemote(boolean remote) {
        this.remote = remote;
        return this;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(regServerURL);
        out.writeString(authServerURL);
        out.writeString(restClientParams);
        out.writeInt(sendDiscoveryInfo ? 1 : 0);
        out.writeInt(remote ? 1: 0);
        // A null protocolType is written as a null string, which fromParcel cannot turn back into
        // a protocol.
        out.writeString(protocolType == null? null : protocolType.name());
    }
}
