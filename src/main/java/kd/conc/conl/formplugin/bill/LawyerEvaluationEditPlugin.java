/*
 * Keeps five star-rating controls on a lawyer evaluation form in step with five decimal score
 * fields, and keeps their average in overallscore. A click on a star control reaches update, which
 * writes the clicked value into the matching score field. That field change then fires
 * propertyChanged, which recomputes the average through setOverallScore. After data is bound,
 * initOverallScore copies the stored scores back into the controls so a reopened record shows its
 * stars. Before the form opens, a license check runs against the form id.
 */
package kd.conc.conl.formplugin.bill;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Rate;
import kd.bos.form.control.events.RateEvent;
import kd.bos.form.control.events.RateListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.conc.conbs.business.helper.LicenseHelper;

/**
 * 律师评价单编辑插件
 */
public class LawyerEvaluationEditPlugin extends AbstractFormPlugin implements RateListener {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // 授权
        String entityId = e.getFormShowParameter().getFormId();
        // The open-form event args are passed along with the form id, so the helper works on this
        // particular form opening; the code string is passed as it stands.
        LicenseHelper.licenseCheck(e, entityId, "4B5/Y94NHTN0");
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 为各录星控件添加监听
        Rate ratea = this.getControl("ratea");
        ratea.addRateListener(this);
        Rate rateb = this.getControl("rateb");
        rateb.addRateListener(this);
        Rate ratec = this.getControl("ratec");
        ratec.addRateListener(this);
        Rate rated = this.getControl("rated");
        rated.addRateListener(this);
        Rate ratee = this.getControl("ratee");
        ratee.addRateListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    /**
     * afterBindData runs once the record's values are loaded, so the controls can only be filled
     * from the model at this point.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 以记录值初始化控件显示
        this.initOverallScore();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // The property name selects the branch below; changes to any field other than the five
        // scores are ignored.
        String propertyName = e.getProperty().getName();

        // 任一评分字段变化时重新计算整体评分
        switch (propertyName) {
            // Any of the five score fields triggers a full recompute, including a change that
            // update itself made, so one star click causes one recompute.
            case "scorea":
            case "scoreb":
            case "scorec":
            case "scored":
            case "scoree":
                this.setOverallScore();
                break;
            default:break;
        }
    }

    @Override
    public void update(RateEvent rateEvent) {
        // 获取点击的数值
        double rateScore = rateEvent.getRateScore().doubleValue();

        // BigDecimal.valueOf goes through the double's shortest decimal form, so a click of 3.5 is
        // stored as 3.5 and not as a long binary expansion.
        BigDecimal rateScoreBigDecimal = BigDecimal.valueOf(rateScore);

        // 获取点击的录星控件控件
        Rate rate = (Rate) rateEvent.getSource();
        // 获取控件的key属性
        String keyId = rate.getKey();

        // The control key picks the target field: ratea writes scorea, rateb writes scoreb, and so
        // on through ratee and scoree.
        switch (keyId) {
            case "ratea":
                // 设置录星控件对应的评分字段值
                this.getModel().setValue("scorea", rateScoreBigDecimal);
                break;
            case "rateb":
                this.getModel().setValue("scoreb", rateScoreBigDecimal);
                break;
            case "ratec":
                this.getModel().setValue("scorec", rateScoreBigDecimal);
                break;
            case "rated":
                this.getModel().setValue("scored", rateScoreBigDecimal);
                break;
            case "ratee":
                this.getModel().setValue("scoree", rateScoreBigDecimal);
                break;
            default:break;
        }
    }

    /**
     * 录星值计算表单总分
     */
    private void setOverallScore() {
        // The five fields are read and cast to BigDecimal, then summed in the next statement.
        BigDecimal scorea = (BigDecimal) this.getModel().getValue("scorea");
        BigDecimal scoreb = (BigDecimal) this.getModel().getValue("scoreb");
        BigDecimal scorec = (BigDecimal) this.getModel().getValue("scorec");
        BigDecimal scored = (BigDecimal) this.getModel().getValue("scored");
        BigDecimal scoree = (BigDecimal) this.getModel().getValue("scoree");

        // The sum is divided by 5 to scale 2 with HALF_UP rounding; for example, 4 + 4 + 4 + 4 +
        // 4.03 = 20.03, and 20.03 / 5 = 4.006, which rounds to 4.01.
        this.getModel().setValue("overallscore", scorea.add(scoreb).add(scorec).add(scored).add(scoree)
                .divide(new BigDecimal(5), 2, RoundingMode.HALF_UP));
    }

    /**
     * 以评分字段值初始化录星控件
     */
    private void initOverallScore() {
        // Only the five rate controls are set from the stored scores; overallscore is left as it
        // was saved.
        BigDecimal scorea = (BigDecimal) this.getModel().getValue("scorea");
        BigDecimal scoreb = (BigDecimal) this.getModel().getValue("scoreb");
        BigDecimal scorec = (BigDecimal) this.getModel().getValue("scorec");
        BigDecimal scored = (BigDecimal) this.getModel().getValue("scored");
        BigDecimal scoree = (BigDecimal) this.getModel().getValue("scoree");

        Rate ratea = this.getControl("ratea");
        ratea.setRateScore(scorea);
        Rate rateb = this.getControl("rateb");
        rateb.setRateScore(scoreb);
        Rate ratec = this.getControl("ratec");
        ratec.setRateScore(scorec);
        Rate rated = this.getControl("rated");
        rated.setRateScore(scored);
        Rate ratee = this.getControl("ratee");
        ratee.setRateScore(scoree);
    }

    /**
     * 将BigDecimal转为Number
     * @param score bigDecimal
     * @return number
     */
    private Number toNumber(BigDecimal score) {
        // Each Number method delegates to the matching BigDecimal conversion, so intValue drops
        // the fraction; for example, 4.5 gives 4.
        return new Number() {
            @Override
            public int intValue() {
                return score.intValue();
            }

            @Override
            public long longValue() {
                return score.longValue();
            }

            @Override
            public float floatValue() {
                return score.floatValue();
            }

            @Override
            public double doubleValue() {
                return score.doubleValue();
            }
        };
    }
}
