/*
 * Pairs each readable data kind with the command string sent to request it, framed by '*' and '#';
 * the HRV entries use a separate srd command form.
 */
package com.fenlalix.benegearble.benegear.bean;

/**
 * 指令
 */
//资源命令
public enum  Instruction {
    HATE("hate","*hr_read#"),//心率数据
    NOR_WAREFORM("nor_wareform","*nw_read#"),//正常心率波形
    UN_NOR_WAREFORM("un_nor_wareform","*anw_read#"),//异常心率波形
    DENSITY("density","*ei_read#"),//密度数据
    HATE_VARIATION("hate_variation","*hrv_read#"),//心率变异数据
    STEP("step","*step_read#"),//计步数
    EEG("eeg","*eeg_read#"),//脑电数据
    TEMP("temp","*temp_read#"),//温度数据
    GW("gw","*gw_read#"),//条带数据
    //HRV资源
    HRV_HATE("hate","*srd=0x01#"),//心率数据
    /**
     * This data name repeats one already used by an earlier constant (HRV_HATE repeats HATE in the
     * same way), so a data name does not identify a single constant.
     */
    HRV_HATE_VARIATION("hate_variation","*srd=0x02#"),//心率变异数据
    HRV_ALL("hrv_all","*srd=0x03#");//获取所有数据
    private String instructionName;
    private String dataName;
    /**
     * Arguments come as data name first and then command, the reverse of the field declaration
     * order.
     */
    Instruction(String dataName, String instructionName) {
        this.instructionName = instructionName;
        this.dataName = dataName;
    }
    public String getInstructionName() {
        return instructionName;
    }
    public String getDataName() {
        return dataName;
    }
}
