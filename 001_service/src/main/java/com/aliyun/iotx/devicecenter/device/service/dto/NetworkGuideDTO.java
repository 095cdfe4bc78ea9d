/*
 * Carries the guide and help texts and icons tied to one productKey as a serializable value
 * object. It is filled either through the full constructor or through the no-arg constructor and
 * setters, and it does no validation, so any field may be null. equals and hashCode compare all
 * seven fields and treat null as a value of its own, so two instances built separately from the
 * same data match in hash-based collections.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;

public class NetworkGuideDTO implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6923228050661371230L;

    private String productKey;
    private String guideIcon;
    private String guideCopyWriting;
    private String buttonCopyWriting;
    private String helpIcon;
    private String helpTitle;
    private String helpCopyWriting;

    public NetworkGuideDTO() {
    }

    /**
     * Assigns the seven arguments in declaration order; since all are Strings, swapping two
     * arguments at a call site compiles and goes unnoticed.
     */
    public NetworkGuideDTO(String productKey, String guideIcon, String guideCopyWriting, String buttonCopyWriting,
            String helpIcon, String helpTitle, String helpCopyWriting) {
        this.productKey = productKey;
        this.guideIcon = guideIcon;
        this.guideCopyWriting = guideCopyWriting;
        this.buttonCopyWriting = buttonCopyWriting;
        this.helpIcon = helpIcon;
        this.helpTitle = helpTitle;
        this.helpCopyWriting = helpCopyWriting;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getGuideIcon() {
        return guideIcon;
    }

    public void setGuideIcon(String guideIcon) {
        this.guideIcon = guideIcon;
    }

    public String getGuideCopyWriting() {
        return guideCopyWriting;
    }

    public void setGuideCopyWriting(String guideCopyWriting) {
        this.guideCopyWriting = guideCopyWriting;
    }

    public String getButtonCopyWriting() {
        return buttonCopyWriting;
    }

    public void setButtonCopyWriting(String buttonCopyWriting) {
        this.buttonCopyWriting = buttonCopyWriting;
    }

    public String getHelpIcon() {
        return helpIcon;
    }

    public void setHelpIcon(String helpIcon) {
        this.helpIcon = helpIcon;
    }

    public String getHelpTitle() {
        return helpTitle;
    }

    public void setHelpTitle(String helpTitle) {
        this.helpTitle = helpTitle;
    }

    public String getHelpCopyWriting() {
        return helpCopyWriting;
    }

    public void setHelpCopyWriting(String helpCopyWriting) {
        this.helpCopyWriting = helpCopyWriting;
    }

    @Override
    public String toString() {
        // Every field is printed in quotes even when null, so a null field shows as 'null' and
        // cannot be told apart from the text "null".
        return "NetworkGuideDTO{" + "productKey='" + productKey + '\'' + ", guideIcon='" + guideIcon + '\''
                + ", guideCopyWriting='" + guideCopyWriting + '\'' + ", buttonCopyWriting='" + buttonCopyWriting + '\''
                + ", helpIcon='" + helpIcon + '\'' + ", helpTitle='" + helpTitle + '\'' + ", helpCopyWriting='"
                + helpCopyWriting + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means an instance of a subclass is never equal to
        // a NetworkGuideDTO, which keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NetworkGuideDTO that = (NetworkGuideDTO)o;

        // Each field comparison treats two nulls as equal and a null against a non-null as
        // unequal; the first mismatch ends the check.
        if (productKey != null ? !productKey.equals(that.productKey) : that.productKey != null) {
            return false;
        }
        if (guideIcon != null ? !guideIcon.equals(that.guideIcon) : that.guideIcon != null) {
            return false;
        }
        if (guideCopyWriting != null ? !guideCopyWriting.equals(that.guideCopyWriting)
            : that.guideCopyWriting != null) {
            return false;
        }
        if (buttonCopyWriting != null ? !buttonCopyWriting.equals(that.buttonCopyWriting)
            : that.buttonCopyWriting != null) {
            return false;
        }
        if (helpIcon != null ? !helpIcon.equals(that.helpIcon) : that.helpIcon != null) {
            return false;
        }
        if (helpTitle != null ? !helpTitle.equals(that.helpTitle) : that.helpTitle != null) {
            return false;
        }
        return helpCopyWriting != null ? helpCopyWriting.equals(that.helpCopyWriting) : that.helpCopyWriting == null;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals with the 31 multiplier, and a null field
        // adds 0. For example, with only helpCopyWriting set to "a", every earlier term is 0 and
        // the result is 97. Products overflow int and wrap, which still gives a usable hash. Keep
        // this in step with equals when adding fields.
        int result = productKey != null ? productKey.hashCode() : 0;
        result = 31 * result + (guideIcon != null ? guideIcon.hashCode() : 0);
        result = 31 * result + (guideCopyWriting != null ? guideCopyWriting.hashCode() : 0);
        result = 31 * result + (buttonCopyWriting != null ? buttonCopyWriting.hashCode() : 0);
        result = 31 * result + (helpIcon != null ? helpIcon.hashCode() : 0);
        result = 31 * result + (helpTitle != null ? helpTitle.hashCode() : 0);
        result = 31 * result + (helpCopyWriting != null ? helpCopyWriting.hashCode() : 0);
        return result;
    }
}
