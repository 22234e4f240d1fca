/*
 * Provides the shared edit-form logic for registration bills; its entity-id check names case and
 * dispute registration. On a new bill it fills the handling org, the operator, the operating org
 * and the currency. It keeps these fields in step when one of them changes, and it narrows each
 * related F7 lookup in beforeF7Select, which registerListener hooks to every control that is
 * present. The fields form a chain: the org limits the operator list, and the operator's
 * departments limit operateorg. A currency change converts the case or dispute amount using a rate
 * read from the exchange rate tree.
 */
package kd.conc.conl.formplugin.bill;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.conc.conl.business.helper.OrgHelper;
import kd.conc.conl.common.enums.LawsuitTypeEnum;

/**
 * 登记单公共可编辑表单插件
 */
public class CommonRegisterEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 经办部门F7监听事件
        BasedataEdit org = this.getControl("org");
        // The org control is used without an emptiness check, so a form using this plugin must
        // have it; the other four controls are hooked only when present.
        org.addBeforeF7SelectListener(this);
        // 申请人F7监听事件
        BasedataEdit operator = this.getControl("operator");
        if (!ObjectUtils.isEmpty(operator)) {
            operator.addBeforeF7SelectListener(this);
        }
        // 申请部门F7监听事件
        BasedataEdit operateOrg = this.getControl("operateorg");
        if (!ObjectUtils.isEmpty(operateOrg)) {
            operateOrg.addBeforeF7SelectListener(this);
        }
        // 原告F7监听事件
        BasedataEdit plaintiff = this.getControl("plaintiff");
        if (!ObjectUtils.isEmpty(plaintiff)) {
            plaintiff.addBeforeF7SelectListener(this);
        }
        // 被告F7监听事件
        BasedataEdit defendant = this.getControl("defendant");
        if (!ObjectUtils.isEmpty(defendant)) {
            defendant.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        long userId = RequestContext.get().getCurrUserId();
        DynamicObject org =(DynamicObject) this.getModel().getValue("org");
        // The user's main org is looked up even when an org is already set, but in that case the
        // preset org's id replaces it below.
        long mainOrgId = UserServiceHelper.getUserMainOrgId(userId);
        // 填充经办部门
        if(ObjectUtils.isEmpty(org)){
            this.getModel().setValue("org",mainOrgId);
        }
        else{
            // A preset org takes precedence, and the membership check and currency lookup below
            // use its id.
            mainOrgId = org.getLong("id");
        }
        // 获取经办部门所有人员，判断当前用户是否在经办部门的所有人员中
        Set<Long> userIds = new HashSet<>(UserServiceHelper.getAllUsersOfOrg(mainOrgId));
        // The operator and operating org are filled only when the current user belongs to the
        // resolved org, otherwise both stay empty. The operating org is the user's own main org,
        // which can differ from the handling org.
        if(userIds.contains(userId)){
            this.getModel().setValue("operator", userId);// 申请人
            this.getModel().setValue("operateorg", UserServiceHelper.getUserMainOrgId(userId));// 申请部门
        }
        // 币别带出
        this.getModel().setValue("currency", OrgHelper.getOrgBaseCurrencyId(mainOrgId));
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        // Only the first change-set entry is read; the currency case uses these old and new values
        // as the source and target currencies.
        Object newValue = e.getChangeSet()[0].getNewValue();
        Object oldValue = e.getChangeSet()[0].getOldValue();
        switch (key) {
            // 经办部门发生改变，申请人、申请部门数据过滤
            case "org":
                DynamicObject org =(DynamicObject) this.getModel().getValue("org");
                long orgId = ObjectUtils.isEmpty(org) ? 0L : org.getLong("id");
                // The ids of the orgs that the current user has permission for; an empty org maps
                // to id 0 above and is then treated as outside this set.
                Set<Long> orgIds = OrgHelper.listAllHasPermOrgIdByUserId(RequestContext.get().getCurrUserId());
                // Operator and operateorg are cleared only when the new org is outside the user's
                // permitted orgs, as an empty org is. Otherwise they stay, even if the operator is not
                // in the new org.
                if (!orgIds.contains(orgId)) {
                    this.getModel().setValue("operator", null);// 申请人
                    this.getModel().setValue("operateorg", null);// 申请部门
                }
                // 币别带出
                this.getModel().setValue("currency", OrgHelper.getOrgBaseCurrencyId(orgId));
                break;
            // 申请人发生改变，申请部门也要联动，为申请人的主部门
            case "operator":
                DynamicObject operator = (DynamicObject) this.getModel().getValue("operator");
                // Clearing the operator also clears the operating org, and the method returns at
                // once.
                if (ObjectUtils.isEmpty(operator)) {
                    this.getModel().setValue("operateorg", null);
                    return;
                }
                long operatorId = operator.getLong("id");
                // The operating org always follows the new operator's main org, which overwrites
                // any department chosen by hand before.
                this.getModel().setValue("operateorg", UserServiceHelper.getUserMainOrgId(operatorId));
                break;
            case "currency":
                String entityId = this.getView().getEntityId();
                // Only these two entity ids convert an amount; on any other form a currency change
                // leaves the amounts as they are.
                if ("conl_caseregistration".equals(entityId)) {
                    // 案件登记数据要处理“诉讼金额”
                    BigDecimal lawSuitAmount = (BigDecimal)this.getModel().getValue("lawsuitamount");
                    // 存在金额为0属于正常情况
                    if (BigDecimal.ZERO.compareTo(lawSuitAmount) != 0) {
                        // The amount is multiplied by the rate from the old currency to the new
                        // one; for example, 1000 at a rate of 0.14 becomes 140.00 with no rounding
                        // applied.
                        BigDecimal directExchangeRate = getDirectExchangeRate((DynamicObject)oldValue, (DynamicObject)newValue);
                        this.getModel().setValue("lawsuitamount", lawSuitAmount.multiply(directExchangeRate));
                    }
                }
                else if ("conl_disputeregistration".equals(entityId)) {
                    // 争议登记数据要处理“争议金额”
                    BigDecimal disputeAmount = (BigDecimal)this.getModel().getValue("disputeamount");
                    // 存在金额为0属于正常情况
                    if (BigDecimal.ZERO.compareTo(disputeAmount) != 0) {
                        // The same conversion as for the case amount, applied to the dispute
                        // amount.
                        BigDecimal directExchangeRate = getDirectExchangeRate((DynamicObject)oldValue, (DynamicObject)newValue);
                        this.getModel().setValue("disputeamount", disputeAmount.multiply(directExchangeRate));
                    }
                }
                break;
        }
    }

    /**
     * Returns the factor that turns an amount in originCurrency into generateCurrency. It first
     * looks for an enabled exchange-rate-tree row from origin to target that is already in effect
     * and returns its excval. If there is none, it tries the reversed pair and returns that row's
     * indirectexrate instead. A missing currency on either side, or no row in either direction,
     * gives 1, which leaves the amount unchanged.
     */
    private BigDecimal getDirectExchangeRate(DynamicObject originCurrency, DynamicObject generateCurrency){
        if (ObjectUtils.isEmpty(originCurrency) || ObjectUtils.isEmpty(generateCurrency)) {
            return BigDecimal.ONE;
        }
        long originCurrencyId = originCurrency.getLong("id");
        long generateCurrencyId = generateCurrency.getLong("id");
        // All four filters apply together, so a row dated in the future or not enabled is ignored.
        DynamicObject exchangeRateTree = QueryServiceHelper.queryOne("bd_exrate_tree","id,orgcur,cur,excval,indirectexrate",new QFilter[]{
                new QFilter("orgcur", "=", originCurrencyId),
                new QFilter("cur", "=", generateCurrencyId),
                new QFilter("effectdate", "<=", new Date()),
                new QFilter("enable", "=", "1")});
        // 未找到正向汇率时按反向币别查找
        if (ObjectUtils.isEmpty(exchangeRateTree)) {
            exchangeRateTree = QueryServiceHelper.queryOne("bd_exrate_tree","id,orgcur,cur,excval,indirectexrate",new QFilter[]{
                    new QFilter("orgcur", "=", generateCurrencyId),
                    new QFilter("cur", "=", originCurrencyId),
                    new QFilter("effectdate", "<=", new Date()),
                    new QFilter("enable", "=", "1")});
        }
        if (ObjectUtils.isEmpty(exchangeRateTree)) {
            return BigDecimal.ONE;
        }
        // The orgcur column shows which query matched. For origin A and target B, a row from A to
        // B yields excval, while a row found from B to A yields indirectexrate.
        if(originCurrencyId == exchangeRateTree.getLong("orgcur")){
            return exchangeRateTree.getBigDecimal("excval");
        }
        else{
            return exchangeRateTree.getBigDecimal("indirectexrate");
        }
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String propertyName = beforeF7SelectEvent.getProperty().getName();
        switch (propertyName){
            // 经办部门，不超出当前用户有权限的组织范围
            case "org":
                long userId = RequestContext.get().getCurrUserId();
                HasPermOrgResult userHasPermOrgs = PermissionServiceHelper.getUserHasPermOrgs(userId, true);
                // When the permission lookup returns nothing, no filter is added and the org list
                // is not narrowed.
                if (!ObjectUtils.isEmpty(userHasPermOrgs)) {
                    beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in", userHasPermOrgs.getHasPermOrgs()));
                }
                break;
            // 申请人，需在经办部门所有人员的范围内
            case "operator":
                Set<Long> userIds = new HashSet<>(16);
                DynamicObject org = (DynamicObject) this.getModel().getValue("org");
                if (!ObjectUtils.isEmpty(org)) {
                    userIds.addAll(UserServiceHelper.getAllUsersOfOrg(org.getLong("id")));
                }
                // The filter is added even with no org chosen, in which case the id set passed to
                // it is empty.
                beforeF7SelectEvent.addCustomQFilter(new QFilter("id","in", userIds));
                break;
            // 申请部门，需在申请人所有部门范围内
            case "operateorg":
                Set<Long> orgIds = new HashSet<>(16);
                DynamicObject operator = (DynamicObject)this.getModel().getValue("operator");
                // Without an operator no filter is added; with one, the choices are the dpt ids
                // taken from the operator's entryentity rows.
                if (!ObjectUtils.isEmpty(operator)) {
                    DynamicObjectCollection deptEntries = operator.getDynamicObjectCollection("entryentity");
                    for (DynamicObject deptEntry : deptEntries) {
                        orgIds.add(deptEntry.getLong("dpt.id"));
                    }
                    beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in", orgIds));
                }
                break;
            // 原告添加过滤条件，
            // 1、诉讼类型为起诉，申请仲裁时，原告必须为集团内部客户
            // 2、诉讼类型为被诉，被申请仲裁时，原告必须为外部客户
            case "plaintiff":
                String lawSuitType = (String)this.getModel().getValue("lawsuittype");
                // When no lawsuit type is chosen, or it matches none of the four values, neither
                // filter is added and all customers are offered.
                if (LawsuitTypeEnum.PROSECUTE.getValue().equals(lawSuitType) || LawsuitTypeEnum.ARBITRATION.getValue().equals(lawSuitType)) {
                    beforeF7SelectEvent.addCustomQFilter(new QFilter("isinternal", "=", true));
                }
                if (LawsuitTypeEnum.PROSECUTED.getValue().equals(lawSuitType) || LawsuitTypeEnum.BE_ARBITRATED.getValue().equals(lawSuitType)) {
                    beforeF7SelectEvent.addCustomQFilter(new QFilter("isinternal", "=", false));
                }
                break;
            // The defendant rules mirror the plaintiff ones: for prosecuted or be-arbitrated the
            // defendant must be internal, for prosecute or arbitration it must be external, and an
            // empty type adds no filter.
            case "defendant":
                String lawSuitType1 = (String)this.getModel().getValue("lawsuittype");
                if (LawsuitTypeEnum.PROSECUTED.getValue().equals(lawSuitType1) || LawsuitTypeEnum.BE_ARBITRATED.getValue().equals(lawSuitType1)) {
                    beforeF7SelectEvent.addCustomQFilter(new QFilter("isinternal", "=", true));
                }
                if (LawsuitTypeEnum.PROSECUTE.getValue().equals(lawSuitType1) || LawsuitTypeEnum.ARBITRATION.getValue().equals(lawSuitType1)) {
                    beforeF7SelectEvent.addCustomQFilter(new QFilter("isinternal", "=", false));
                }
                break;
        }
    }
}
