/*
 * Turns SDK calls into signed JSON request strings. Every public build method creates a typed
 * body, derives a ReqHeader from that body through buildHeader, wraps both in a ReqContent and
 * serializes the result with toJson. buildHeader fills in device, network and SdkConfig values
 * plus a millisecond timestamp. sign hashes the body's fields together with that timestamp into
 * the header's verification code, so a body must be fully populated before its header is built.
 * The payment builders share helpers that copy PaymentInfo and set fixed "0" flags, and the class
 * keeps no state besides its lazily created singleton.
 */
package com.belvenor.jqgamesdk.utils;

import com.google.gson.GsonBuilder;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.req.ReqAlipayParamsBody;
import com.belvenor.jqgamesdk.bean.req.ReqBindPhoneBody;
import com.belvenor.jqgamesdk.bean.req.ReqCheckTokenBody;
import com.belvenor.jqgamesdk.bean.req.ReqCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.req.ReqContent;
import com.belvenor.jqgamesdk.bean.req.ReqDeductPlatformCurrencyBody;
import com.belvenor.jqgamesdk.bean.req.ReqFloatBallBody;
import com.belvenor.jqgamesdk.bean.req.ReqGetNameListBody;
import com.belvenor.jqgamesdk.bean.req.ReqGetOrderStatusBody;
import com.belvenor.jqgamesdk.bean.req.ReqGetPlatformBalanceBody;
import com.belvenor.jqgamesdk.bean.req.ReqHeader;
import com.belvenor.jqgamesdk.bean.req.ReqHeepayInitBody;
import com.belvenor.jqgamesdk.bean.req.ReqInitBody;
import com.belvenor.jqgamesdk.bean.req.ReqLoginBody;
import com.belvenor.jqgamesdk.bean.req.ReqPayCheckBody;
import com.belvenor.jqgamesdk.bean.req.ReqRecoverPwdBody;
import com.belvenor.jqgamesdk.bean.req.ReqRegisterBody;
import com.belvenor.jqgamesdk.bean.req.ReqSendServerBody;
import com.belvenor.jqgamesdk.bean.req.ReqVerificationCodeBody;
import com.belvenor.jqgamesdk.bean.req.ReqWebPayBody;
import com.belvenor.jqgamesdk.state.SdkConfig;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Builder of the request.
 */
public class ApiRequestBuilder {

    /**
     * Volatile, so a thread that sees a non-null reference in the unlocked check of getInstance
     * also sees a fully constructed object.
     */
    private static volatile ApiRequestBuilder instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ApiRequestBuilder() {

    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ApiRequestBuilder getInstance() {
        if (instance == null) {
            synchronized (ApiRequestBuilder.class) {
                if (instance == null) {
                    instance = new ApiRequestBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * The header is built before the body is attached to reqContent. That works because
     * buildHeader reads only the body object, never the content wrapper.
     */
    public String buildInitRequest() {
        ReqContent<ReqInitBody> reqContent = new ReqContent<>();
        ReqInitBody reqInitBody = new ReqInitBody(SdkConfig.sdkVersion);
        ReqHeader reqHeader = buildHeader(reqInitBody);
        reqContent.setBody(reqInitBody);
        reqContent.setHead(reqHeader);
        return toJson(reqContent);
    }

    /**
     * All four arguments reach the body through createRegisterBody before the header is built, so
     * each one is covered by the signature; null arguments are signed as empty text.
     */
    public String buildRegisterRequest(String userName, String pwd, String loginType, String code) {
        ReqContent<ReqRegisterBody> reqContent = new ReqContent<>();
        ReqRegisterBody reqRegisterBody = createRegisterBody(userName, pwd, loginType, code);
        ReqHeader reqHeader = buildHeader(reqRegisterBody);
        reqContent.setBody(reqRegisterBody);
        reqContent.setHead(reqHeader);
        return toJson(reqContent);
    }

    /**
     * Same shape as the register request, without the code field.
     */
    public String buildLoginRequest(String userName, String pwd, String loginType) {
        ReqContent<ReqLoginBody> reqContent = new ReqContent<>();
        ReqLoginBody reqLoginBody = createLoginBody(userName, pwd, loginType);
        ReqHeader reqHeader = buildHeader(reqLoginBody);
        reqContent.setBody(reqLoginBody);
        reqContent.setHead(reqHeader);
        return toJson(reqContent);
    }

    public String buildVerificationCodeRequest(String phone, String type) {
        ReqContent<ReqVerificationCodeBody> reqContent = new ReqContent<>();
        ReqVerificationCodeBody verificationCodeBody = new ReqVerificationCodeBody(phone, type);
        ReqHeader reqHeader = buildHeader(verificationCodeBody);
        reqContent.setBody(verificationCodeBody);
        reqContent.setHead(reqHeader);
        return toJson(reqContent);
    }

    /**
     * From here on the head is set before the body. The order of the two setters does not matter;
     * what matters is that the body is complete before buildHeader reads it.
     */
    public String buildBindPhoneRequest(String uid, String phone, String code) {
        ReqContent<ReqBindPhoneBody> reqContent = new ReqContent<>();
        ReqBindPhoneBody bindPhoneBody = new ReqBindPhoneBody(uid, phone, code);
        reqContent.setHead(buildHeader(bindPhoneBody));
        reqContent.setBody(bindPhoneBody);
        return toJson(reqContent);
    }

    public String buildRecoverPwdRequest(String phone, String code, String pwd) {
        ReqContent<ReqRecoverPwdBody> reqContent = new ReqContent<>();
        ReqRecoverPwdBody recoverPwdBody = new ReqRecoverPwdBody(phone, code, pwd);
        reqContent.setHead(buildHeader(recoverPwdBody));
        reqContent.setBody(recoverPwdBody);
        return toJson(reqContent);
    }

    public String buildCheckUserPhoneRequest(String uid) {
        ReqContent<ReqCheckUserPhoneBody> reqContent = new ReqContent<>();
        ReqCheckUserPhoneBody checkUserPhoneBody = new ReqCheckUserPhoneBody(uid);
        reqContent.setHead(buildHeader(checkUserPhoneBody));
        reqContent.setBody(checkUserPhoneBody);
        return toJson(reqContent);
    }

    public String buildCheckTokenRequest(String token) {
        ReqContent<ReqCheckTokenBody> reqContent = new ReqContent<>();
        ReqCheckTokenBody checkTokenBody = new ReqCheckTokenBody(token);
        reqContent.setHead(buildHeader(checkTokenBody));
        reqContent.setBody(checkTokenBody);
        return toJson(reqContent);
    }

    public String buildPayCheckRequest(String cpBillNo) {
        ReqContent<ReqPayCheckBody> reqContent = new ReqContent<>();
        ReqPayCheckBody payCheckBody = new ReqPayCheckBody(cpBillNo);
        reqContent.setHead(buildHeader(payCheckBody));
        reqContent.setBody(payCheckBody);
        return toJson(reqContent);
    }

    /**
     * Copies only the server id, role level, role name and uid from roleInfo, so no other RoleInfo
     * data is sent. A null roleInfo throws NullPointerException here.
     */
    public String buildSendServerRequest(RoleInfo roleInfo) {
        ReqContent<ReqSendServerBody> reqContent = new ReqContent<>();
        ReqSendServerBody sendServerBody = new ReqSendServerBody();
        sendServerBody.setGameServerId(roleInfo.getGameServerId());
        sendServerBody.setRoleLev(roleInfo.getRoleLev());
        sendServerBody.setRoleName(roleInfo.getRoleName());
        sendServerBody.setUid(roleInfo.getUid());

        reqContent.setHead(buildHeader(sendServerBody));
        reqContent.setBody(sendServerBody);
        return toJson(reqContent);
    }

    /**
     * payType is the only body value not taken from paymentInfo or from resources;
     * createHeepayInitBody sets the fixed flags.
     */
    public String buildHeepayInitRequest(String payType, PaymentInfo paymentInfo) {
        ReqContent<ReqHeepayInitBody> reqContent = new ReqContent<>();
        ReqHeepayInitBody heepayInitBody = createHeepayInitBody(payType, paymentInfo);
        reqContent.setHead(buildHeader(heepayInitBody));
        reqContent.setBody(heepayInitBody);
        return toJson(reqContent);
    }

    public String buildWebPayRequest(PaymentInfo paymentInfo) {
        ReqContent<ReqWebPayBody> reqContent = new ReqContent<>();
        ReqWebPayBody webPayBody = createWebPayBody(paymentInfo);
        reqContent.setHead(buildHeader(webPayBody));
        reqContent.setBody(webPayBody);
        return toJson(reqContent);
    }

    public String buildPlatformBalanceRequest(String uid) {
        ReqContent<ReqGetPlatformBalanceBody> reqContent = new ReqContent<>();
        ReqGetPlatformBalanceBody platformBalanceBody = new ReqGetPlatformBalanceBody(uid);
        reqContent.setHead(buildHeader(platformBalanceBody));
        reqContent.setBody(platformBalanceBody);
        return toJson(reqContent);
    }

    public String buildDeductCurrencyRequest(PaymentInfo paymentInfo) {
        ReqContent<ReqDeductPlatformCurrencyBody> reqContent = new ReqContent<>();
        ReqDeductPlatformCurrencyBody deductPlatformCurrencyBody = createDeductBody(paymentInfo);
        reqContent.setHead(buildHeader(deductPlatformCurrencyBody));
        reqContent.setBody(deductPlatformCurrencyBody);
        return toJson(reqContent);
    }

    /**
     * Takes no arguments, so the signature covers only the field values the body has after
     * construction, plus the timestamp.
     */
    public String buildNameListRequest() {
        ReqContent<ReqGetNameListBody> reqContent = new ReqContent<>();
        ReqGetNameListBody nameListBody = new ReqGetNameListBody();
        reqContent.setHead(buildHeader(nameListBody));
        reqContent.setBody(nameListBody);
        return toJson(reqContent);
    }

    public String buildFloatBallRequest(String uid, String status) {
        ReqContent<ReqFloatBallBody> reqContent = new ReqContent<>();
        ReqFloatBallBody floatBallBody = new ReqFloatBallBody(uid, status);
        reqContent.setHead(buildHeader(floatBallBody));
        reqContent.setBody(floatBallBody);
        return toJson(reqContent);
    }

    public String buildAlipayParamsRequest(PaymentInfo paymentInfo) {
        ReqContent<ReqAlipayParamsBody> reqContent = new ReqContent<>();
        ReqAlipayParamsBody alipayParamsBody = createAlipayBody(paymentInfo);
        reqContent.setHead(buildHeader(alipayParamsBody));
        reqContent.setBody(alipayParamsBody);
        return toJson(reqContent);
    }

    /**
     * Both ad helpers call this while polling an order by its CP bill number.
     */
    public String buildOrderStatusRequest(String cpBillNo) {
        ReqContent<ReqGetOrderStatusBody> reqContent = new ReqContent<>();
        ReqGetOrderStatusBody orderStatusBody = new ReqGetOrderStatusBody(cpBillNo);
        reqContent.setHead(buildHeader(orderStatusBody));
        reqContent.setBody(orderStatusBody);
        return toJson(reqContent);
    }

    /**
     * Gathers device and configuration values for every request. The body is used only for
     * signing, and the parameter is generic so that any body type can be passed.
     */
    private <T> ReqHeader buildHeader(T body) {
        ReqHeader head = new ReqHeader();
        // Joins the OS release and the API level with an underscore; for example, release "10"
        // with SDK_INT 29 gives "10_29". The model is URL-encoded as UTF-8.
        head.setOsInfo(DeviceInfoUtils.getOsRelease() + "_" + DeviceInfoUtils.getSdkInt());
        head.setModel(DeviceInfoUtils.getEncodedModel());
        // The network type is one of two localized string resources, chosen by the Wi-Fi check.
        head.setNetworkType(NetworkUtils.isWifi() ? AppUtils.getString(AppUtils.getResourceId("wifi_mode", "string"))
                : AppUtils.getString(AppUtils.getResourceId("other_mode", "string")));
        head.setRequestIp(NetworkUtils.getRequestIp(true));
        head.setImei(SdkConfig.deviceId);
        head.setIdfa("");
        head.setOsType(AppUtils.getString(AppUtils.getResourceId("os_type_android", "string")));
        head.setAppId(SdkConfig.channelId);
        head.setChannelId(SdkConfig.appVersion);
        head.setAdId(SdkConfig.sdkVersion);
        head.setAdFlag(SdkConfig.gameId);
        head.setSdkVersion(SdkConfig.platformId);
        head.setGameVersion(SdkConfig.deviceKey);
        head.setToken(SdkConfig.token);

        // One timestamp string is reused for both the header field and the signature, which keeps
        // them consistent; two separate currentTimeMillis calls could return different values.
        String timestamp = System.currentTimeMillis() + "";
        head.setTimestamp(timestamp);
        // sign returns null when reflection or hashing fails, and the header then carries a null
        // verification code.
        head.setVerificationCode(sign(body, timestamp));
        return head;
    }

    /**
     * A plain field copy; arguments are stored exactly as given, nulls included.
     */
    private ReqRegisterBody createRegisterBody(String userName, String pwd, String loginType, String code) {
        ReqRegisterBody reqRegisterBody = new ReqRegisterBody();
        reqRegisterBody.setUserName(userName);
        reqRegisterBody.setPwd(pwd);
        reqRegisterBody.setLoginType(loginType);
        reqRegisterBody.setCode(code);
        return reqRegisterBody;
    }

    private ReqLoginBody createLoginBody(String userName, String pwd, String loginType) {
        ReqLoginBody reqLoginBody = new ReqLoginBody();
        reqLoginBody.setUserName(userName);
        reqLoginBody.setPwd(pwd);
        reqLoginBody.setLoginType(loginType);
        return reqLoginBody;
    }

    /**
     * Copies the order from paymentInfo, fixes isCoin and isTest to "0", and reads order platform
     * and order type from string resources, so changing those two values means editing resources,
     * not code.
     */
    private ReqHeepayInitBody createHeepayInitBody(String payType, PaymentInfo paymentInfo) {
        ReqHeepayInitBody heepayInitBody = new ReqHeepayInitBody();
        heepayInitBody.setPayType(payType);
        heepayInitBody.setIsCoin("0");
        heepayInitBody.setOrderPlatform(AppUtils.getString(AppUtils.getResourceId("pay_platform_sunday", "string")));
        heepayInitBody.setOrderType(AppUtils.getString(AppUtils.getResourceId("recharge_game", "string")));
        heepayInitBody.setOrderAmount(paymentInfo.getOrderAmount());
        heepayInitBody.setIsTest("0");
        heepayInitBody.setSubject(paymentInfo.getSubject());
        heepayInitBody.setRoleName(paymentInfo.getRoleName());
        heepayInitBody.setRemark(paymentInfo.getRemark());
        heepayInitBody.setCpBillNo(paymentInfo.getCpBillNo());
        heepayInitBody.setUid(paymentInfo.getUid());
        heepayInitBody.setServerId(paymentInfo.getServerId());
        heepayInitBody.setExtraInfo(paymentInfo.getExtraInfo());
        return heepayInitBody;
    }

    /**
     * Same copy as createHeepayInitBody, but it sets neither payType nor orderType; isCoin and
     * isTest are still fixed to "0".
     */
    private ReqAlipayParamsBody createAlipayBody(PaymentInfo paymentInfo) {
        ReqAlipayParamsBody alipayParamsBody = new ReqAlipayParamsBody();
        alipayParamsBody.setIsCoin("0");
        alipayParamsBody.setOrderPlatform(AppUtils.getString(AppUtils.getResourceId("pay_platform_sunday", "string")));
        alipayParamsBody.setOrderAmount(paymentInfo.getOrderAmount());
        alipayParamsBody.setIsTest("0");
        alipayParamsBody.setSubject(paymentInfo.getSubject());
        alipayParamsBody.setRoleName(paymentInfo.getRoleName());
        alipayParamsBody.setRemark(paymentInfo.getRemark());
        alipayParamsBody.setCpBillNo(paymentInfo.getCpBillNo());
        alipayParamsBody.setUid(paymentInfo.getUid());
        alipayParamsBody.setServerId(paymentInfo.getServerId());
        alipayParamsBody.setExtraInfo(paymentInfo.getExtraInfo());
        return alipayParamsBody;
    }

    /**
     * Besides the PaymentInfo copy, takes the user name from SdkConfig.account and fixes isApp and
     * isTest to "0". It sets no isCoin.
     */
    private ReqWebPayBody createWebPayBody(PaymentInfo paymentInfo) {
        ReqWebPayBody webPayBody = new ReqWebPayBody();
        webPayBody.setCpBillNo(paymentInfo.getCpBillNo());
        webPayBody.setExtraInfo(paymentInfo.getExtraInfo());
        webPayBody.setIsTest("0");
        webPayBody.setOrderAmount(paymentInfo.getOrderAmount());
        webPayBody.setOrderPlatform(AppUtils.getString(AppUtils.getResourceId("pay_platform_sunday", "string")));
        webPayBody.setOrderType(AppUtils.getString(AppUtils.getResourceId("recharge_game", "string")));
        webPayBody.setRemark(paymentInfo.getRemark());
        webPayBody.setRoleName(paymentInfo.getRoleName());
        webPayBody.setServerId(paymentInfo.getServerId());
        webPayBody.setSubject(paymentInfo.getSubject());
        webPayBody.setUid(paymentInfo.getUid());
        webPayBody.setUserName(SdkConfig.account);
        webPayBody.setIsApp("0");
        return webPayBody;
    }

    /**
     * Copies PaymentInfo fields and isTest "0" only; there is no resource-based platform or order
     * type.
     */
    private ReqDeductPlatformCurrencyBody createDeductBody(PaymentInfo paymentInfo) {
        ReqDeductPlatformCurrencyBody deductPlatformCurrencyBody = new ReqDeductPlatformCurrencyBody();
        deductPlatformCurrencyBody.setUid(paymentInfo.getUid());
        deductPlatformCurrencyBody.setCpBillNo(paymentInfo.getCpBillNo());
        deductPlatformCurrencyBody.setExtraInfo(paymentInfo.getExtraInfo());
        deductPlatformCurrencyBody.setOrderAmount(paymentInfo.getOrderAmount());
        deductPlatformCurrencyBody.setRoleName(paymentInfo.getRoleName());
        deductPlatformCurrencyBody.setRemark(paymentInfo.getRemark());
        deductPlatformCurrencyBody.setIsTest("0");
        deductPlatformCurrencyBody.setSubject(paymentInfo.getSubject());
        deductPlatformCurrencyBody.setServerId(paymentInfo.getServerId());
        return deductPlatformCurrencyBody;
    }

    // 按字段名排序拼接字段值和时间戳，取 MD5 后加密作为校验码
    private <T> String sign(T body, String timestamp) {
        try {
            // getDeclaredFields returns only the fields declared on the body's own class, not
            // inherited ones, and in no guaranteed order; the TreeMap sorts them by name so the
            // concatenation is deterministic.
            Field[] fields = body.getClass().getDeclaredFields();
            TreeMap<String, String> treeMap = new TreeMap<>();
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();
                // Each value is cast to String, so a non-String field throws ClassCastException
                // and the generic catch turns that into a null result; null values become empty
                // text.
                String value = field.get(body) == null ? "" : (String) field.get(body);
                treeMap.put(name, value);
            }
            Iterator<String> iterator = treeMap.keySet().iterator();
            StringBuilder stringBuilder = new StringBuilder();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Appends the name and then the value for each key, in ascending name order.
                // Example: uid="7" and code=null with timestamp "123" give "code" + "" + "uid" +
                // "7" + "123" = "codeuid7123".
                stringBuilder.append(key).append(treeMap.get(key));
            }
            stringBuilder.append(timestamp);
            String md5Str = Md5Utils.md5Hex(stringBuilder.toString());
            // Md5Utils yields 32 uppercase hex characters, so the substring takes the last 8
            // (indices 24 to 31) as the key that is passed to CryptoUtils.encrypt along with the
            // digest.
            return CryptoUtils.encrypt(md5Str, md5Str.substring(md5Str.length() - 8, md5Str.length()));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both catch blocks only print the stack trace and fall through to this null.
        return null;
    }

    // String 字段使用自定义适配器
    private <T> String toJson(ReqContent<T> reqContent) {
        // Builds a new Gson on every call. The factory's adapter applies to every String in the
        // head and body, and with HTML escaping off, characters such as <, >, = and & are written
        // literally rather than as unicode escapes.
        return new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory()).disableHtmlEscaping().create().toJson(reqContent);
    }

}
