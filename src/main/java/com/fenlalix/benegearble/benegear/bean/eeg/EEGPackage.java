/*
 * Holds one EEG data package on top of what BasePackage supplies: band values, eye direction,
 * attention, a car command and speed, mode and version numbers, focus values, the attached
 * EEGDevice and a nine-band power spectrum. Instances are built from a device type and battery
 * level and then filled through setters, or rebuilt from a Parcel through CREATOR. writeToParcel
 * lets BasePackage write its part first and then writes this class's fields in a fixed order that
 * the Parcel constructor reads back the same way. getHardwareVersion turns the stored numeric
 * hardware id into a readable label.
 */
package com.fenlalix.benegearble.benegear.bean.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.BenegearDeviceType;

public class EEGPackage extends BasePackage implements Parcelable {
    private int gamma;      // 脑电频段gamma
    private int bata;       // 脑电频段bata
    private int alpha;      // 脑电频段alpha
    private int eyeDirection;// 左右眼电
    private int attention;   // 注意力
    private int carOrder;    // 小车指令
    /**
     * Still parcelled and printed like the other fields, so removing it means changing both parcel
     * methods together.
     */
    @Deprecated
    private int attentionLevel; // 注意力等级
    private int speed;       // 车速
    private int modeValue;   // 模式值

    /**
     * Parcelled with writeParcelable, which handles null, so a package without a device reads back
     * with eegDevice null.
     */
    private EEGDevice eegDevice;  // 设备

    /**
     * Only this id is stored and parcelled; getHardwareVersion derives the label from it on each
     * call.
     */
    private int hardwareVersionID;  // 硬件版本
    private int focus;              // 集中度
    private int modeVersion;        // 脑电卡采集模式版本
    private int focusLevel;         // 集中度等级
    // 九段脑电功率谱（频率点）
    private int deltaPower;
    private int thetaPower;
    private int alphaLowPower;
    private int alphaMidPower;
    private int alphaHighPower;
    private int betaLowPower;
    private int betaMidPower;
    private int betaHighPower;
    private int gammaPower;

    /**
     * super(in) must come first because writeToParcel lets BasePackage write before this class.
     * The reads must then follow writeToParcel exactly, including hardwareVersionID before
     * eegDevice, which differs from the declaration order.
     */
    protected EEGPackage(Parcel in) {
        super(in);
        this.gamma = in.readInt();
        this.bata = in.readInt();
        this.alpha = in.readInt();
        this.eyeDirection = in.readInt();
        this.attention = in.readInt();
        this.carOrder = in.readInt();
        this.attentionLevel = in.readInt();
        this.speed = in.readInt();
        this.modeValue = in.readInt();
        this.hardwareVersionID = in.readInt();
        // The EEGDevice class loader lets the class name stored in the parcel resolve to the app's
        // EEGDevice class.
        this.eegDevice = in.readParcelable(EEGDevice.class.getClassLoader());
        this.focus = in.readInt();
        this.modeVersion = in.readInt();
        this.focusLevel = in.readInt();
        this.deltaPower = in.readInt();
        this.thetaPower = in.readInt();
        this.alphaLowPower = in.readInt();
        this.alphaMidPower = in.readInt();
        this.alphaHighPower = in.readInt();
        this.betaLowPower = in.readInt();
        this.betaMidPower = in.readInt();
        this.betaHighPower = in.readInt();
        this.gammaPower = in.readInt();

    }

    /**
     * Android uses this field to rebuild EEGPackage from a Parcel; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<EEGPackage> CREATOR = new Parcelable.Creator<EEGPackage>() {
        @Override
        public EEGPackage createFromParcel(Parcel source) {
            return new EEGPackage(source);
        }

        @Override
        public EEGPackage[] newArray(int size) {
            return new EEGPackage[size];
        }
    };

    /**
     * 编辑对象的字符串
     *
     * @return 对象字符串
     */
    @Override
    public String toString() {
        // eegDevice is printed through its own toString, or as "null" when no device is set.
        return "EEGPackage{" +
                "gamma=" + gamma +
                ", bata=" + bata +
                ", alpha=" + alpha +
                ", eyeDirection=" + eyeDirection +
                ", attention=" + attention +
                ", carOrder=" + carOrder +
                ", attentionLevel=" + attentionLevel +
                ", speed=" + speed +
                ", modeValue=" + modeValue +
                ", modeVersion=" + modeVersion +
                ", hardwareVersionID=" + hardwareVersionID +
                ", focus=" + focus +
                ", focusLevel=" + focusLevel +
                ", eegDevice=" + eegDevice +
                ", deltaPower=" + deltaPower +
                ", thetaPower=" + thetaPower +
                ", alphaLowPower=" + alphaLowPower +
                ", alphaMidPower=" + alphaMidPower +
                ", alphaHighPower=" + alphaHighPower +
                ", betaLowPower=" + betaLowPower +
                ", betaMidPower=" + betaMidPower +
                ", betaHighPower=" + betaHighPower +
                ", gammaPower=" + gammaPower +
                '}';
    }

    public int getFocusLevel() {
        return focusLevel;
    }

    public void setFocusLevel(int focusLevel) {
        this.focusLevel = focusLevel;
    }

    public void setGamma(int gamma) {
        this.gamma = gamma;
    }

    public void setBata(int bata) {
        this.bata = bata;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setEyeDirection(int eyeDirection) {
        this.eyeDirection = eyeDirection;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public void setCarOrder(int carOrder) {
        this.carOrder = carOrder;
    }

    public void setAttentionLevel(int attentionLevel) {
        this.attentionLevel = attentionLevel;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setModeValue(int modeValue) {
        this.modeValue = modeValue;
    }

    /**
     * Sets the same field as setDevice; getDevice reads it back.
     */
    public void setEegDevice(EEGDevice eegDevice) {
        this.eegDevice = eegDevice;
    }

    /**
     * Only the device type and battery go to BasePackage; every field of this class starts at
     * zero, and eegDevice at null, until the setters run.
     */
    public EEGPackage(BenegearDeviceType benegearDeviceType, int battery) {
        super(benegearDeviceType, battery);
    }

    public int getGamma() {
        return this.gamma;
    }

    public int getBata() {
        return this.bata;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public int getEyeDirection() {
        return this.eyeDirection;
    }

    public int getAttention() {
        return this.attention;
    }

    public int getCarOrder() {
        return this.carOrder;
    }

    public int getAttentionLevel() {
        return this.attentionLevel;
    }

    public int getSpeed() {
        return this.speed;
    }

    /**
     * The getter for eegDevice goes by this shorter name; there is no getEegDevice.
     */
    public EEGDevice getDevice() {
        return this.eegDevice;
    }

    public void setDevice(EEGDevice device) {
        this.eegDevice = device;
    }

    public int getModeValue() {
        return this.modeValue;
    }

    public int getHardwareVersionID() {
        return hardwareVersionID;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getModeVersion() {
        return modeVersion;
    }

    public void setModeVersion(int modeVersion) {
        this.modeVersion = modeVersion;
    }

    public void setHardwareVersionID(int hardwareVersionID) {
        this.hardwareVersionID = hardwareVersionID;
    }

    public int getDeltaPower() {
        return deltaPower;
    }

    public void setDeltaPower(int deltaPower) {
        this.deltaPower = deltaPower;
    }

    public int getThetaPower() {
        return thetaPower;
    }

    public void setThetaPower(int thetaPower) {
        this.thetaPower = thetaPower;
    }

    public int getAlphaLowPower() {
        return alphaLowPower;
    }

    public void setAlphaLowPower(int alphaLowPower) {
        this.alphaLowPower = alphaLowPower;
    }

    public int getAlphaMidPower() {
        return alphaMidPower;
    }

    public void setAlphaMidPower(int alphaMidPower) {
        this.alphaMidPower = alphaMidPower;
    }

    public int getAlphaHighPower() {
        return alphaHighPower;
    }

    public void setAlphaHighPower(int alphaHighPower) {
        this.alphaHighPower = alphaHighPower;
    }

    public int getBetaLowPower() {
        return betaLowPower;
    }

    public void setBetaLowPower(int betaLowPower) {
        this.betaLowPower = betaLowPower;
    }

    public int getBetaMidPower() {
        return betaMidPower;
    }

    public void setBetaMidPower(int betaMidPower) {
        this.betaMidPower = betaMidPower;
    }

    public int getBetaHighPower() {
        return betaHighPower;
    }

    public void setBetaHighPower(int betaHighPower) {
        this.betaHighPower = betaHighPower;
    }

    public int getGammaPower() {
        return gammaPower;
    }

    public void setGammaPower(int gammaPower) {
        this.gammaPower = gammaPower;
    }

    /**
     * 获取硬件版本号
     *
     * @return 硬件版本号
     */
    public String getHardwareVersion() {
        // Stays null for any id outside 1 to 6, including the default zero of a package whose id
        // was never set.
        String hardwareVersion = null;
        // Id 1 covers one version and all earlier ones in a single label, while ids 2 to 6 each
        // name one version.
        switch (hardwareVersionID) {
            case 1:
                hardwareVersion = "1.1.2及其以下版本";
                break;
            case 2:
                hardwareVersion = "1.1.3";
                break;
            case 3:
                hardwareVersion = "1.1.4";
                break;
            case 4:
                hardwareVersion = "1.1.9";
                break;
            case 5:
                hardwareVersion = "1.1.a";
                break;
            case 6:
                hardwareVersion = "1.1.b";
                break;
        }
        return hardwareVersion;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将对象数据写入Parcel对象
     *
     * @param dest  Parcel对象
     * @param flags 标识
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Runs before the field writes so that the Parcel constructor, which calls super(in)
        // first, finds BasePackage's data at the start.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.gamma);
        dest.writeInt(this.bata);
        dest.writeInt(this.alpha);
        dest.writeInt(this.eyeDirection);
        dest.writeInt(this.attention);
        dest.writeInt(this.carOrder);
        dest.writeInt(this.attentionLevel);
        dest.writeInt(this.speed);
        dest.writeInt(this.modeValue);
        dest.writeInt(this.hardwareVersionID);
        // flags is forwarded so the device writes itself with the same options as this package.
        dest.writeParcelable(this.eegDevice, flags);
        dest.writeInt(this.focus);
        dest.writeInt(this.modeVersion);
        dest.writeInt(this.focusLevel);
        dest.writeInt(this.deltaPower);
        dest.writeInt(this.thetaPower);
        dest.writeInt(this.alphaLowPower);
        dest.writeInt(this.alphaMidPower);
        dest.writeInt(this.alphaHighPower);
        dest.writeInt(this.betaLowPower);
        dest.writeInt(this.betaMidPower);
        dest.writeInt(this.betaHighPower);
        dest.writeInt(this.gammaPower);
    }
}
