package kd.ebg.aqap.banks.huifu.dc.service.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Properties;

import kd.ebg.aqap.banks.huifu.dc.service.Request;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import stubs.BalanceQuery;
import stubs.BankServer;

public class BalanceImplTest {
    private static final String ACCOUNT = "6666000100000001";
    /**
     * The date is taken once so that the dates written to the file and the dates queried always
     * match.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private Properties props;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // BASE (zhlx is "base") has a record yesterday and today; FEE only today.
        Path data = Files.createTempFile("bank-data", ".json");
        data.toFile().deleteOnExit();
        // Each %tY%<tm%<td gives yyyyMMdd, the form BankServer looks up. The first uses
        // TODAY.minusDays(1) and the second moves on to TODAY, which FEE's %<t then reuses. This
        // gives BASE yesterday ["80.00","70.00"] and today ["95.50","90.25"].
        Files.write(data, String.format("{\"%s\":{\"BASE\":{\"%tY%<tm%<td\":[\"80.00\",\"70.00\"],\"%tY%<tm%<td\":"
                + "[\"95.50\",\"90.25\"]},\"FEE\":{\"%<tY%<tm%<td\":[\"5.00\",\"4.00\"]}}}", ACCOUNT, TODAY.minusDays(1), TODAY).getBytes());
        // The path is relative to the working directory of the test run.
        props = BankServer.load("stubs/huifu.properties");
        props.setProperty("stub.data", data.toString());
        // Port 0 lets the system pick a free port, which is then read back for the ip parameter.
        server = BankServer.start(props, 0);
        props.setProperty("ip", "http://127.0.0.1:" + server.getAddress().getPort());
        // configure hands this same Properties object to RequestContextUtils, so later setProperty
        // calls (privateKey below) take effect without reconfiguring. The per-account item values
        // are copied, though, which is why a test that changes zhlx calls configure again.
        BalanceQuery.configure(props, ACCOUNT);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void assertError(String text, ThrowingRunnable call) {
        assertTrue(assertThrows(EBServiceException.class, call).getMessage().contains(text));
    }

    /**
     * Exactly one result is expected even though the file has BASE and FEE, since only the type
     * set by zhlx should be reported. The balance time is midnight of the queried day.
     */
    private void assertBalance(LocalDate day, String figures) {
        List<BalanceInfo> balances = BalanceQuery.query(props, ACCOUNT, day);
        assertEquals(1, balances.size());
        assertEquals(ACCOUNT + " " + day + "T00:00 " + figures + " CNY", BalanceQuery.line(balances.get(0)));
    }

    @Test
    public void todaysBalanceIsTheMatchingTypesCurrentPair() {
        assertBalance(TODAY, "current 95.50 available 90.25");
    }

    @Test
    public void pastDayBalanceIsThatDaysFigures() {
        // Yesterday's query must use yesterday's record, not the later one for today.
        assertBalance(TODAY.minusDays(1), "current 80.00 available 70.00");
    }

    @Test
    public void accountWithoutTypeGetsNoBalances() {
        // Re-running configure after the removal stores null as the account's item value.
        props.remove("zhlx." + ACCOUNT);
        BalanceQuery.configure(props, ACCOUNT);
        assertTrue(BalanceQuery.query(props, ACCOUNT, TODAY).isEmpty());
    }

    @Test
    public void signsAreCheckedBothWays() {
        BankBalanceRequest request = new BankBalanceRequest(new BankAcnt(ACCOUNT), TODAY, "CNY");
        BalanceImpl balance = new BalanceImpl();
        // A genuinely signed reply is fetched first so that one figure can be altered without
        // re-signing.
        String reply = Request.post(balance.pack(request), balance.getDeveloper());
        assertError("验签失败", () -> balance.parse(request, reply.replace("95.50", "995.50")));
        assertError("商户号不存在", () -> BalanceQuery.query(props, "6666000100000009", TODAY));
        props.setProperty("privateKey", props.getProperty("stub.bankPrivateKey"));
        assertError("922: 验签失败，请检查商户私钥", () -> BalanceQuery.query(props, ACCOUNT, TODAY));
    }

    @Test
    public void communicationErrorsBecomeServiceExceptions() {
        assertError("HTTP Error 404", () -> Request.post("{}", "/v2/other"));
        server.stop(0);
        // With the server stopped, the connection fails, and that failure must surface as the
        // communication error.
        assertError("银行服务通信异常", () -> BalanceQuery.query(props, ACCOUNT, TODAY));
    }
}
