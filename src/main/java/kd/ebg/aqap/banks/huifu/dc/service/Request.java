/*
 * Posts a JSON message to the bank and returns the raw response body. The URL is the configured ip
 * parameter followed by the caller's path. Each call builds a new client through buildHttpClient,
 * which adds TLS settings for https addresses. Non-200 statuses and I/O failures become service
 * exceptions with localized messages, so callers only ever get a body from a 200 response.
 */
package kd.ebg.aqap.banks.huifu.dc.service;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class Request {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(Request.class);



    public static String post(String msg, String uri) {
        // No separator is added between the two parts, so ip must hold the scheme, host and any
        // base path, and uri must start with a slash.
        String url = RequestContextUtils.getBankParameterValue("ip") + uri;
        logger.info("Request {} {}", url, msg);
        // The timeout parameter is read as whole minutes and converted to milliseconds, so 2 gives
        // 120000. A missing or non-numeric value makes parseInt throw before any connection is
        // made.
        int timeOut = Integer.parseInt(RequestContextUtils.getBankParameterValue("timeout")) * 60 * 1000;
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
        httpPost.setEntity(new StringEntity(msg, StandardCharsets.UTF_8));
        // Connecting is capped at a fixed 60 seconds, while waiting for response data uses the
        // configured timeout.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(60 * 1000)
                .setSocketTimeout(timeOut)
                .build();
        // Try-with-resources closes both the client and the response on every path, including the
        // exceptions thrown below.
        try (CloseableHttpClient httpClient = buildHttpClient(url, config);
             CloseableHttpResponse httpResponse = httpClient.execute(httpPost)) {
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                logger.error("银行返回异常 - URI: {}, 状态码: {}", url, statusCode);
                HttpEntity errorEntity = httpResponse.getEntity();
                String errorBody = errorEntity != null ? EntityUtils.toString(errorEntity) : "No error details";

                // 将特定的HTTP状态码翻译为友好提示
                if (statusCode == 922) {
                    // Status 922 replaces the bank's body with a fixed message about the merchant
                    // private key.
                    errorBody = ResManager.loadKDString("验签失败，请检查商户私钥是否维护正确。", "", "ebg-aqap-banks-huifu-dc");
                }

                // 在HTTP层就直接抛出包含解读信息的异常
                throw EBExceiptionUtil.serviceException(
                        ShowTipUtil.getResponseErrorTips(statusCode + "", "HTTP Error " + statusCode + ": " + errorBody)
                );
            }

            // 只有在HTTP状态码(200)正常时，才去读取响应体
            String response = EntityUtils.toString(httpResponse.getEntity());
            logger.info("Response {}", response);
            return response;
        } catch (IOException e) {
            String errorMsg = e.getMessage() != null ? e.getMessage() : "";
            logger.error(String.format("Bank API通信异常 - URI: %s, 错误: %s", url, e.toString()), e);

            // Only a message containing "connect timed out" gets the network-timeout text. Every
            // other I/O failure, including a read timeout, gets the generic text, and the details
            // stay in the log.
            if (errorMsg.contains("connect timed out")) {
                // 识别连接超时等网络问题
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("连接银行服务超时，请检查网络。", "", "ebg-aqap-banks-huifu-dc"));
            }
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行服务通信异常，请检查日志获取详情。", "", "ebg-aqap-banks-huifu-dc"));
        }
    }


    public static CloseableHttpClient buildHttpClient(String url, RequestConfig config) throws IOException {
        HttpClientBuilder clientBuilder = HttpClients.custom();
        if (url.toLowerCase().startsWith("https")) {
            // 使用平台默认的证书及主机名校验
            try {
                SSLContext sslcontext = SSLContext.getDefault();
                // Uses the JVM default SSL context and trust store, allows only the two listed
                // protocol versions, and applies the default host name check.
                SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext, new String[] {"TLSv1", "TLSv1.2"}, null, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
                clientBuilder.setSSLSocketFactory(sslsf);
            } catch (NoSuchAlgorithmException e) {
                logger.error("Build SSL Error ：" + e.getMessage(), e);
                throw EBExceiptionUtil.serviceException("SSL Error");
            }
        }
        // The config becomes the client default, so it sets the timeouts for every request this
        // client runs.
        return clientBuilder.setDefaultRequestConfig(config).build();
    }
}
