/*
 * Stand-in for the bank's balance API: checks each request's sign (922 when it fails), computes the
 * reply from the data file, a day taking its latest record on or before it, and signs the reply.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class BankServer {
    private final JSONObject books;
    private final PublicKey merchantKey;
    private final PrivateKey bankKey;

    private BankServer(Properties props) throws IOException, GeneralSecurityException {
        books = JSON.parseObject(new String(Files.readAllBytes(Paths.get(props.getProperty("stub.data"))), StandardCharsets.UTF_8));
        KeyFactory factory = KeyFactory.getInstance("RSA");
        merchantKey = factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(props.getProperty("stub.merchantPublicKey"))));
        bankKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(props.getProperty("stub.bankPrivateKey"))));
    }

    public static HttpServer start(Properties props, int port) throws IOException, GeneralSecurityException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new BankServer(props)::handle);
        server.start();
        return server;
    }

    public static Properties load(String file) throws IOException {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(file))) {
            props.load(in);
        }
        return props;
    }

    public static void main(String[] args) throws Exception {
        Properties props = load(args[0]);
        start(props, URI.create(props.getProperty("ip")).getPort());
        System.out.println("Bank API stand-in listening at " + props.getProperty("ip"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 404;
        String body = "Not Found";
        if ("/v2/trade/acctpayment/balance/query".equals(exchange.getRequestURI().getPath())) {
            JSONObject request = JSON.parseObject(exchange.getRequestBody(), JSONObject.class);
            JSONObject data = request.getJSONObject("data");
            status = 922;
            body = "sign verify failed";
            try {
                Signature verifier = Signature.getInstance("SHA256withRSA");
                verifier.initVerify(merchantKey);
                verifier.update(text(data));
                if (verifier.verify(Base64.getDecoder().decode(request.getString("sign")))) {
                    JSONObject reply = answer(data);
                    Signature signer = Signature.getInstance("SHA256withRSA");
                    signer.initSign(bankKey);
                    signer.update(text(reply));
                    status = 200;
                    body = new JSONObject().fluentPut("data", reply).fluentPut("sign", Base64.getEncoder().encodeToString(signer.sign())).toJSONString();
                }
            } catch (GeneralSecurityException | RuntimeException e) {
                // a missing or malformed sign or data fails the check
            }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] text(JSONObject data) {
        return JSON.toJSONString(new TreeMap<>(data)).getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject answer(JSONObject data) {
        String huifuId = data.getString("huifu_id");
        JSONObject reply = new JSONObject();
        reply.put("huifu_id", huifuId);
        JSONObject accounts = books.getJSONObject(huifuId);
        if (accounts == null) {
            reply.put("resp_code", "90000001");
            reply.put("resp_desc", "商户号不存在: " + huifuId);
            return reply;
        }
        LocalDate acctDate = LocalDate.parse(data.getString("acct_date"), DateTimeFormatter.BASIC_ISO_DATE);
        JSONArray list = new JSONArray();
        for (String acctType : accounts.keySet()) {
            TreeMap<String, Object> records = new TreeMap<>(accounts.getJSONObject(acctType));
            JSONArray today = figures(records, acctDate);
            JSONArray lastDay = figures(records, acctDate.minusDays(1));
            list.add(new JSONObject().fluentPut("acct_type", acctType).fluentPut("balance_amt", today.get(0))
                    .fluentPut("avl_bal", today.get(1)).fluentPut("last_balance_amt", lastDay.get(0))
                    .fluentPut("last_avl_bal", lastDay.get(1)));
        }
        reply.put("resp_code", "00000000");
        reply.put("resp_desc", "成功");
        reply.put("acctInfo_list", list.toJSONString());
        return reply;
    }

    private static JSONArray figures(TreeMap<String, Object> records, LocalDate day) {
        Map.Entry<String, Object> record = records.floorEntry(day.format(DateTimeFormatter.BASIC_ISO_DATE));
        return record == null ? JSON.parseArray("[\"0.00\",\"0.00\"]") : (JSONArray) record.getValue();
    }
}
