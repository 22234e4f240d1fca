/*
 * List plugin for lawyers. A click on the cooperation-times hyperlink opens a modal list of that
 * lawyer's evaluations, filtered on the primary key of the focused row.
 */
package kd.conc.conl.formplugin.basedata;

import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

/**
 * 律师-列表页面
 */
public class LawyerListPlugin extends AbstractListPlugin {

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fieldName = args.getFieldName();
        BillList billList = (BillList)args.getHyperLinkClickEvent().getSource();
        // The primary key of the focused row identifies the clicked lawyer and becomes the filter
        // value for the evaluation's lawyer field.
        Object pkId = billList.getFocusRowPkId();
        // 点击调解次数，跳转评价页面
        if("cooperationtimes".equals(fieldName)){
            ListShowParameter showParameter = new ListShowParameter();
            showParameter.setBillFormId("conl_lawyerevaluation");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.getListFilterParameter().setFilter(new QFilter("lawyer", "=", pkId));
            this.getView().showForm(showParameter);
            // Cancelling the event stops the default hyperlink handling after the evaluation list
            // is shown.
            args.setCancel(true);
        }
    }
}
