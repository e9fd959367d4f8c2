// Stand-in for the host platform.
package kd.ebg.aqap.business.balance.atomic;

import java.time.LocalDate;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;

public abstract class AbstractBalanceImpl {
    public abstract EBBankBalanceResponse doBiz(BankBalanceRequest request);

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public abstract LocalDate limitDate();

    public abstract boolean async();

    public abstract int queryDays();
}
