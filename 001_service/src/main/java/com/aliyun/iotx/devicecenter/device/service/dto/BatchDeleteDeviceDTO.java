/*
 * Result of a batch device delete: a count, plus the ThingInfoDTO entries split into a success
 * list and a fail list. The getters return the stored lists themselves, so callers share them and
 * can change them.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;
import java.util.List;

/**
 * p
 * 功能描述：批量删除
 * /p
 */
public class BatchDeleteDeviceDTO implements Serializable{

    private static final long serialVersionUID = 6652768114096510422L;

    /**
     * Set separately from the lists; nothing here keeps it equal to either list's size.
     */
    private Long num;

    private List<ThingInfoDTO> successList;

    private List<ThingInfoDTO> failList;

    public Long getNum() {
        return num;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public List<ThingInfoDTO> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<ThingInfoDTO> successList) {
        this.successList = successList;
    }

    public List<ThingInfoDTO> getFailList() {
        return failList;
    }

    public void setFailList(List<ThingInfoDTO> failList) {
        this.failList = failList;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BatchDeleteDeviceDTO{");
        sb.append("num=").append(num);
        // Each list prints through its own toString, so the detail shown depends on
        // ThingInfoDTO.toString.
        sb.append(", successList=").append(successList);
        sb.append(", failList=").append(failList);
        sb.append('}');
        return sb.toString();
    }
}
