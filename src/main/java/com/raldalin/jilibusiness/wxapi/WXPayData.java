/*
 * Holds the seven WeChat payment fields as strings, with one getter and one setter each.
 * WXPay.genPayReq copies them one to one into a PayReq, with getPackage filling packageValue.
 */
package com.raldalin.jilibusiness.wxapi;

/**
 * 微信支付参数 (the server's OrderInfo JSON).
 */
public class WXPayData {
    /**
     * Fields stay null until set, and a field that was never set is copied into the PayReq as
     * null.
     */
    private String AppId;
    private String PartnerId;
    private String PrepayId;
    private String Package;
    private String NonceStr;
    private String TimeStamp;
    private String Sign;

    public String getAppId() { return AppId; }

    public void setAppId(String appId) { AppId = appId; }

    public String getPartnerId() { return PartnerId; }

    public void setPartnerId(String partnerId) { PartnerId = partnerId; }

    public String getPrepayId() { return PrepayId; }

    public void setPrepayId(String prepayId) { PrepayId = prepayId; }

    public String getPackage() { return Package; }

    public void setPackage(String aPackage) { Package = aPackage; }

    public String getNonceStr() { return NonceStr; }

    public void setNonceStr(String nonceStr) { NonceStr = nonceStr; }

    public String getTimeStamp() { return TimeStamp; }

    public void setTimeStamp(String timeStamp) { TimeStamp = timeStamp; }

    public String getSign() { return Sign; }

    public void setSign(String sign) { Sign = sign; }
}
