// Stand-in for the host platform.
package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankBalanceRequest {
    private final BankAcnt acnt;
    private final LocalDate startDate;
    private final String currency;

    public BankBalanceRequest(BankAcnt acnt, LocalDate startDate, String currency) {
        this.acnt = acnt;
        this.startDate = startDate;
        this.currency = currency;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public String getCurrency() {
        return currency;
    }
}
