/*
 * Declares this bank's configuration items. The base class supplies the shared additional items,
 * and the per-account item zhlx is added to them. The balance query reads zhlx back through
 * getAccType to decide which returned account entries to keep.
 */
package kd.ebg.aqap.banks.huifu.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {


    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        //继承BankPropertyConfig，加入各银行额外参数
        List<PropertyConfigItem> propertyConfigItemList = getBankAddtionalPropertyConfigItems(false,false,false);
        //加入功能参数
        propertyConfigItemList.add(zhlx);
        return propertyConfigItemList;
    }

    //银行功能参数

    private static final PropertyConfigItem zhlx = PropertyConfigItem.builder().key("zhlx")
            .mlName(new MultiLangEnumBridge("账户类型", "BankBusinessConfig_0", "ebg-aqap-banks-huifu-dc"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .isAccNo(true)
            .build();

    /**
     * Returns the zhlx value configured for the given account number. BalanceImpl compares this
     * value, ignoring case, with each entry's acct_type.
     */
    public static String getAccType(String accNo){
        return zhlx.getCurrentValueWithObjectID(accNo);
    }

}
