/*
 * The start, doing the host's part: BalanceQuery <properties file> <account> <yyyy-MM-dd>...
 */
package stubs;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;
import java.util.Properties;

import kd.ebg.aqap.banks.huifu.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.huifu.dc.service.balance.BalanceImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BalanceQuery {
    public static void configure(Properties props, String account) {
        RequestContextUtils.setBankParameters(props);
        for (PropertyConfigItem item : new BankBusinessConfig().getAllPropertyConfigItems()) {
            item.setCurrentValueWithObjectID(account, props.getProperty(item.getKey() + "." + account));
        }
    }

    public static List<BalanceInfo> query(Properties props, String account, LocalDate date) {
        BankBalanceRequest request = new BankBalanceRequest(new BankAcnt(account), date, props.getProperty("currency"));
        return new BalanceImpl().doBiz(request).getBalances();
    }

    public static String line(BalanceInfo info) {
        return info.getBankAcnt().getAccNo() + " " + info.getBalanceDateTime() + " current " + info.getCurrentBalance()
                + " available " + info.getAvailableBalance() + " " + info.getBankCurrency();
    }

    public static void main(String[] args) throws IOException {
        Properties props = BankServer.load(args[0]);
        configure(props, args[1]);
        try {
            for (int i = 2; i < args.length; i++) {
                for (BalanceInfo info : query(props, args[1], LocalDate.parse(args[i]))) {
                    System.out.println(line(info));
                }
            }
        } catch (EBServiceException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }
}
