/*
 * Signs requests with privateKey and verifies replies with publicKey: SHA256withRSA over the data
 * object as compact JSON with sorted keys.
 */
package kd.ebg.aqap.banks.huifu.dc.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.TreeMap;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class Crypto {

    /**
     * Returns the signature as Base64 text, which the caller must send beside the same data
     * object, because the receiver rebuilds the signed bytes from that object alone, not from the
     * raw request text.
     */
    public static String sign(JSONObject data) {
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key("privateKey"))));
            signer.update(text(data));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException | RuntimeException e) {
            // Every caught failure ends here, including a missing privateKey parameter (Base64
            // decoding of null throws NullPointerException), and the caught exception is not
            // attached to the one thrown.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("商户私钥无法读取，请检查银行参数privateKey。", "", "ebg-aqap-banks-huifu-dc"));
        }
    }

    /**
     * The sign is checked before resp_code, so a failure reply whose data was altered is reported
     * as a sign failure, not as the bank's own message; data is returned only when both checks
     * pass.
     */
    public static JSONObject verify(String response) {
        // Text that is not JSON throws here, outside the try, so it does not become a service
        // exception.
        JSONObject resp = JSON.parseObject(response);
        JSONObject data = resp.getJSONObject("data");
        boolean valid;
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key("publicKey"))));
            verifier.update(text(data));
            valid = verifier.verify(Base64.getDecoder().decode(resp.getString("sign")));
        } catch (GeneralSecurityException | RuntimeException e) {
            // an unreadable key, or a missing sign or data, fails like a wrong sign
            valid = false;
        }
        if (!valid) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回报文验签失败，请检查银行公钥是否维护正确。", "", "ebg-aqap-banks-huifu-dc"));
        }
        if (!"00000000".equals(data.getString("resp_code"))) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回失败：", "", "ebg-aqap-banks-huifu-dc")
                    + data.getString("resp_code") + " " + data.getString("resp_desc"));
        }
        return data;
    }

    /**
     * Reads a bank parameter as Base64 key bytes; a missing or malformed value throws inside the
     * callers' try blocks.
     */
    private static byte[] key(String name) {
        return Base64.getDecoder().decode(RequestContextUtils.getBankParameterValue(name));
    }

    /**
     * Sorting the top-level keys makes the bytes independent of insertion order, so signer and
     * verifier agree; BankServer builds its bytes the same way.
     */
    private static byte[] text(JSONObject data) {
        return JSON.toJSONString(new TreeMap<>(data)).getBytes(StandardCharsets.UTF_8);
    }
}
