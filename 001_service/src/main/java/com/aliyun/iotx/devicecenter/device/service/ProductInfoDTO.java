/*
 * Serializable holder of a product's descriptive fields, such as node type, network type, status,
 * data format and timestamps. Five nested enums each add valueOf(Integer), which maps a numeric
 * code to the constant whose ordinal equals that code. When no ordinal matches, each falls back to
 * a fixed default constant. toString renders the object as JSON through fastjson.
 */
package com.aliyun.iotx.devicecenter.device.service;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Date;

public class ProductInfoDTO implements Serializable {

    /**
     * A fixed value keeps streams written with this ID readable after field changes that Java
     * serialization treats as compatible.
     */
    private static final long serialVersionUID = -766910947608353796L;
    private String       name;
    private Long         categoryId;
    private String       description;
    private NodeType     nodeType;
    private NetType      netType;
    private String       region;
    private String       rbacTenantId;
    private String       productKey;
    private String       image;
    private ProductStatus      status;
    private String productModel;
    // 设备分类
    private ClassType    classType;
    // 数据格式
    private DataFormat   dataFormat;
    // 解析脚本id
    private Long         scriptId;
    private Date         gmtCreate;
    private Date         gmtModified;

    // 产品状态，未知序号时为开发状态
    public enum ProductStatus {
        // 开发状态
        DEVELOPMENT_STATUS,
        // 发布状态
        RELEASE_STATUS;

        /**
         * Overloads the built-in valueOf(String) and matches by ordinal, so declaration order is
         * the numeric code: 0 gives DEVELOPMENT_STATUS, 1 gives RELEASE_STATUS, and any other
         * code, such as 5, also gives DEVELOPMENT_STATUS. Reordering the constants changes the
         * mapping.
         */
        public static ProductStatus valueOf(Integer code) {
            for (ProductStatus type : values()) {
                if (type.ordinal() == code) {
                    return type;
                }
            }
            return DEVELOPMENT_STATUS;
        }
    }

    // 数据格式
    public enum DataFormat {
        // 自定义格式
        CUSTOM_FORMAT,
        // alink标准格式
        ALINK_FORMAT;

        /**
         * Code 0 gives CUSTOM_FORMAT, 1 gives ALINK_FORMAT, and any other code gives
         * CUSTOM_FORMAT.
         */
        public static DataFormat valueOf(Integer code) {
            for (DataFormat type : values()) {
                if (type.ordinal() == code) {
                    return type;
                }
            }
            return CUSTOM_FORMAT;
        }
    }

    // 设备类别
    public enum ClassType {

        // A类设备Class A
        CLASS_A,
        // C类设备Class C
        CLASS_C;

        /**
         * Code 0 gives CLASS_A and 1 gives CLASS_C; unknown codes fall back to CLASS_A.
         */
        public static ClassType valueOf(Integer code) {
            for (ClassType type : values()) {
                if (type.ordinal() == code) {
                    return type;
                }
            }
            return CLASS_A;
        }
    }

    // 设备网络
    public enum NetType {
        // 基于LoRa
        NET_LORA,
        // 基于GPRS
        NET_GPRS,
        // 基于NB-IOT
        NET_NB_IOT,
        // 基于WiFi
        NET_WIFI,
        // 基于ZigBee
        NET_ZIGBEE,
        // 基于BlueTooth
        NET_BT,
        // 基于Cellular
        NET_CELLULAR,
        // 基于以太网
        NET_ETHERNET,
        // 基于其他
        NET_OTHER;

        /**
         * Nine constants take codes 0 through 8, for example 3 gives NET_WIFI and 8 gives
         * NET_OTHER. An out-of-range code such as 9 or -1 gives NET_LORA, not NET_OTHER.
         */
        public static NetType valueOf(Integer code) {
            for (NetType type : values()) {
                if (type.ordinal() == code) {
                    return type;
                }
            }
            return NET_LORA;
        }
    }

    // 设备类型
    public enum NodeType {
        // 直连设备
        DEVICE,
        // 网关
        GATEWAY;

        /**
         * Code 0 gives DEVICE and 1 gives GATEWAY; any other code gives DEVICE.
         */
        public static NodeType valueOf(Integer code) {
            for (NodeType type : values()) {
                if (type.ordinal() == code) {
                    return type;
                }
            }
            return DEVICE;
        }
    }

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(NodeType nodeType) {
		this.nodeType = nodeType;
	}

	public NetType getNetType() {
		return netType;
	}

	public void setNetType(NetType netType) {
		this.netType = netType;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRbacTenantId() {
		return rbacTenantId;
	}

	public void setRbacTenantId(String rbacTenantId) {
		this.rbacTenantId = rbacTenantId;
	}

	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProductModel() {
		return productModel;
	}

	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}

	public ProductStatus getStatus() {
		return status;
	}

	public void setStatus(ProductStatus status) {
		this.status = status;
	}

	public ClassType getClassType() {
		return classType;
	}

	public void setClassType(ClassType classType) {
		this.classType = classType;
	}

	public DataFormat getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(DataFormat dataFormat) {
		this.dataFormat = dataFormat;
	}

	public Long getScriptId() {
		return scriptId;
	}

	public void setScriptId(Long scriptId) {
		this.scriptId = scriptId;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public Date getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}

	@Override
    public String toString() {
        // fastjson serializes through the getters, so a new field appears in this output only once
        // it has a getter.
        return JSONObject.toJSONString(this);
    }
}
