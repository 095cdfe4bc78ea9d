/*
 * Gathers the data shown about one device: its DeviceDTO, its product's ProductInfoDTO, property
 * values, a sub-device count, activation and online status with their times, LoRa join data and
 * the client address. It is filled either all at once through the full constructor or field by
 * field through setters, and toString renders it as JSON.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iotx.devicecenter.device.service.DeviceDTO;
import com.aliyun.iotx.devicecenter.device.service.ProductInfoDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 功能描述：综合设备信息
 */
public class DeviceDetailDTO implements Serializable {

    /**
     * Fixed serial version id; changing it breaks deserialization of instances written earlier.
     */
    private static final long    serialVersionUID = -7872013373837479484L;

    /**
     * 设备信息
     */
    private DeviceDTO            deviceDTO;

    /**
     * 产品信息
     */
    private ProductInfoDTO      productInfoDTO;

    /**
     * 设备属性值
     */
    private Map<String, Object> attributes;

    /**
     * 子设备信息条数
     */
    private Integer             subDeviceCount;

    /**
     * 是否激活
     */
    @Deprecated
    private Byte                 activeStatus;

    /**
     * 激活时间
     */
    private Date                activeTime;

    /**
     * 在线状态
     */
    @Deprecated
    private Byte               onlineStatus;

    /**
     * 最近上线时间
     */
    private Date               latestOnlineTime;

    /**
     * lora 入网后的 app eui.
     */
    private String              appEui;

    /**
     * lora 入网后的 DevAddress.
     */
    private String              devAddress;

    /**
     * 设备网络地址.
     */
    private String              clientIp;

    /**
     * Leaves every field null, to be filled later through the setters.
     */
    public DeviceDetailDTO() {

    }

    /**
     * The argument order differs from the field order, with subDeviceCount last. appEui,
     * devAddress and clientIp are three consecutive Strings, and activeStatus and onlineStatus are
     * both Byte, so swapping any of these still compiles and silently puts values in the wrong
     * fields.
     */
    public DeviceDetailDTO(DeviceDTO deviceDTO, ProductInfoDTO productInfoDTO,
                                                Map<String, Object> attributes, Byte activeStatus,
                                                Date activeTime, Byte onlineStatus,
                                                Date latestOnlineTime, String appEui,
                                                String devAddress, String clientIp, Integer subDeviceCount) {
        this.deviceDTO = deviceDTO;
        this.productInfoDTO = productInfoDTO;
        // The map is kept by reference, not copied, so later changes made by the caller show
        // through here.
        this.attributes = attributes;
        this.activeStatus = activeStatus;
        this.activeTime = activeTime;
        this.onlineStatus = onlineStatus;
        this.latestOnlineTime = latestOnlineTime;
        this.appEui = appEui;
        this.devAddress = devAddress;
        this.clientIp = clientIp;
        this.subDeviceCount = subDeviceCount;
    }

    public DeviceDTO getDeviceDTO() {
        return deviceDTO;
    }

    public void setDeviceDTO(DeviceDTO deviceDTO) {
        this.deviceDTO = deviceDTO;
    }

    public ProductInfoDTO getProductInfoDTO() {
        return productInfoDTO;
    }

    public void setProductInfoDTO(ProductInfoDTO productInfoDTO) {
        this.productInfoDTO = productInfoDTO;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this object.
     */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * Deprecated, but the constructor still sets it and it still appears in the JSON from toString
     * when it is set.
     */
    public Byte getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(Byte activeStatus) {
        this.activeStatus = activeStatus;
    }

    public Date getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(Date activeTime) {
        this.activeTime = activeTime;
    }

    public Byte getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Byte onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Date getLatestOnlineTime() {
        return latestOnlineTime;
    }

    public void setLatestOnlineTime(Date latestOnlineTime) {
        this.latestOnlineTime = latestOnlineTime;
    }

    public String getAppEui() {
        return appEui;
    }

    public void setAppEui(String appEui) {
        this.appEui = appEui;
    }

    public String getDevAddress() {
        return devAddress;
    }

    public void setDevAddress(String devAddress) {
        this.devAddress = devAddress;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * Boxed, so it is null when the count was never supplied.
     */
    public Integer getSubDeviceCount() {
        return subDeviceCount;
    }

    public void setSubDeviceCount(Integer subDeviceCount) {
        this.subDeviceCount = subDeviceCount;
    }

    @Override
    public String toString() {
        // Serialized with fastjson through the public getters, nested DTOs included. Under default
        // settings, null-valued properties are left out.
        return JSONObject.toJSONString(this);
    }
}
