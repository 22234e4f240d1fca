/*
 * Conversion plugin for the BOTP push from a case to a lawyer evaluation. Of its four overridden
 * events, only the source-data fetch adds behaviour: it narrows the source rows by a proxy entry
 * ID read from the conversion option.
 */
package kd.conc.conl.botp;

import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeCreateTargetEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeGetSourceDataEventArgs;
import kd.bos.orm.query.QFilter;

/**
 * 案件转律师评价
 */
public class CaseToLawyerEvaluationConvertPlugin extends AbstractConvertPlugIn {

    @Override
    public void afterConvert(AfterConvertEventArgs e) {
        super.afterConvert(e);
    }

    @Override
    public void beforeCreateTarget(BeforeCreateTargetEventArgs e) {
        super.beforeCreateTarget(e);
    }

    @Override
    public void afterGetSourceData(AfterGetSourceDataEventArgs e) {
        super.afterGetSourceData(e);
    }

    @Override
    public void beforeGetSourceData(BeforeGetSourceDataEventArgs e) {
        super.beforeGetSourceData(e);
        // 按转换参数中的代理分录ID过滤源单
        long proxyEntryId = Long.parseLong(this.getOption().getVariableValue("proxyEntryId", "0"));
        if (proxyEntryId > 0L) {
            e.getQFilters().add(new QFilter("proxyentry.id", "=", proxyEntryId));
        }
    }
}
