/*
 * Queries one account's balance for a single day. doBiz calls pack, Request.post and parse in that
 * order. pack builds a signed JSON envelope carrying the system and product IDs from bank
 * parameters. parse checks the reply and keeps the entries whose acct_type matches the account's
 * zhlx setting. For a past day it asks for the next accounting date and reads that record's
 * previous-day figures.
 */
package kd.ebg.aqap.banks.huifu.dc.service.balance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.huifu.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.huifu.dc.service.Crypto;
import kd.ebg.aqap.banks.huifu.dc.service.Request;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance, IHisBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        String msg = pack(request);
        String response = Request.post(msg, "/v2/trade/acctpayment/balance/query");
        return parse(request, response);
    }


    public String pack(BankBalanceRequest bankBalanceRequest) {
        JSONObject req = new JSONObject();
        String hfID = RequestContextUtils.getBankParameterValue("hfId");
        String productID = RequestContextUtils.getBankParameterValue("product_id");

        req.put("sys_id", hfID);
        req.put("product_id", productID);
        JSONObject data = new JSONObject();

        //请求日期
        data.put("req_date", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        LocalDate acctDate = bankBalanceRequest.getStartDate();
        // For any day other than today, the accounting date moves one day on, so a request for
        // yesterday sends today's date. parse then reads the last_ fields of that record.
        if (!acctDate.isEqual(LocalDate.now())) {
            //滞后一天余额取数
            acctDate = acctDate.plusDays(1);
        }
        data.put("acct_date", acctDate.format(DateTimeFormatter.BASIC_ISO_DATE));

        //请求唯一流水
        data.put("req_seq_id", Sequence.gen18Sequence());
        //商户号
        data.put("huifu_id", bankBalanceRequest.getAcnt().getAccNo());

        // The signature is computed over a clone of data before data goes into the envelope, and
        // it is sent beside data as sign.
        String sign = Crypto.sign(data.clone());
        req.put("data", data);
        req.put("sign", sign);
        return req.toJSONString();
    }

    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String response) {

        JSONObject resp = Crypto.verify(response);
        BankAcnt acnt = bankBalanceRequest.getAcnt();
        // The list arrives as a string holding a JSON array and is parsed again below. If it is
        // missing or empty, an empty balance list is returned.
        String acctInfo_list = resp.getString("acctInfo_list");
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        if (StringUtils.isEmpty(acctInfo_list)) {
            return new EBBankBalanceResponse(balanceInfos);
        }

        JSONArray acctInfos = JSON.parseArray(acctInfo_list);

        // If no type is configured, accType is null and equalsIgnoreCase never matches, so no
        // balances are returned.
        String accType = BankBusinessConfig.getAccType(bankBalanceRequest.getAcnt().getAccNo());
        for (int i = 0; i < acctInfos.size(); i++) {
            JSONObject acctInfo = acctInfos.getJSONObject(i);
            String acctType = acctInfo.getString("acct_type");

            if (StringUtils.isNotEmpty(acctType)) {
                // Each matching entry adds its own BalanceInfo, so two entries of the same type
                // give two balances.
                if (acctType.equalsIgnoreCase(accType)) {
                    logger.info("账户类型{}", acctType);

                    BalanceInfo balanceInfo = new BalanceInfo();
                    balanceInfo.setBankAcnt(acnt);
                    // This check must stay in step with the date shift in pack: a request for
                    // today uses the current pair, and any other day uses the last_ pair.
                    if (bankBalanceRequest.getStartDate().isEqual(LocalDate.now())) {
                        balanceInfo.setCurrentBalance(acctInfo.getBigDecimal("balance_amt"));
                        balanceInfo.setAvailableBalance(acctInfo.getBigDecimal("avl_bal"));
                    } else {
                        balanceInfo.setCurrentBalance(acctInfo.getBigDecimal("last_balance_amt"));
                        balanceInfo.setAvailableBalance(acctInfo.getBigDecimal("last_avl_bal"));
                    }
                    // The balance is stamped at midnight of the requested day, not the shifted
                    // accounting date.
                    balanceInfo.setBalanceDateTime(bankBalanceRequest.getStartDate().atTime(0, 0, 0));
                    // 账户币别
                    balanceInfo.setBankCurrency(bankBalanceRequest.getCurrency());

                    balanceInfos.add(balanceInfo);
                }
            }
        }
        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public String getDeveloper() {
        // Returns the same path that doBiz posts to.
        return "/v2/trade/acctpayment/balance/query";
    }


    @Override
    public String getBizCode() {
        return "null";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public boolean async() {
        return false;
    }

    @Override
    public int queryDays() {
        // Each query covers one day, matching the single acct_date that pack sends.
        return 1;
    }
}
