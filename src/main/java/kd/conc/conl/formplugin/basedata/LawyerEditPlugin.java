/*
 * Edit form plugin for lawyers that keeps the license date and the license-year count in step. On
 * binding, it works out the whole years of practice from the license date and writes them in init
 * mode. When a user edits the year count, it moves the license date by the difference: earlier for
 * more years, later for fewer. If no date is set, the shift is counted from today.
 */
package kd.conc.conl.formplugin.basedata;

import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

/**
 * 律师-编辑界面
 */
public class LawyerEditPlugin extends AbstractBasePlugIn {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.setLicenseYear();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        // Only the first entry of the change set is read; its old and new values drive the shift.
        Object oldValue = e.getChangeSet()[0].getOldValue();
        Object newValue = e.getChangeSet()[0].getNewValue();
        // 修改从业年限 - 从业日期移动对应数量的年
        if("licenseyear".equals(propertyName)){
            // An empty old value or an empty license date counts as 0, so the first entry shifts the
            // date by the whole new count.
            int oldYear = ObjectUtils.isEmpty(oldValue) || ObjectUtils.isEmpty(this.getModel().getValue("licensedate"))
                    ? 0 : (int) oldValue;
            int newYear = (int) newValue;
            // Raising the count from 3 to 5 gives a difference of 2, so the date moves two years
            // earlier; lowering it from 5 to 4 gives -1, one year later.
            int differenceYear = newYear - oldYear;
            this.getModel().setValue("licensedate", getLicenseDate(differenceYear));
        }
    }

    /**
     * 修改从业日期 年增量
     * @param differenceYear 变动数量
     * @return 从业日期
     */
    private Date getLicenseDate(int differenceYear){
        Date licenseDate = (Date) this.getModel().getValue("licensedate");
        Calendar calendar = Calendar.getInstance();
        // 从业日期为空时从今天起算
        if(!ObjectUtils.isEmpty(licenseDate)){
            calendar.setTime(licenseDate);
        }
        // 年份反向偏移，时分秒清0
        calendar.add(Calendar.YEAR, -differenceYear);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 设置从业年限
     */
    private void setLicenseYear(){
        Date licenseDate = (Date) this.getModel().getValue("licensedate");
        Calendar licenseCalendar = Calendar.getInstance();
        if(!ObjectUtils.isEmpty(licenseDate)){
            licenseCalendar.setTime(licenseDate);
        }
        Calendar now = Calendar.getInstance();
        int calendarYear = licenseCalendar.get(Calendar.YEAR);
        int nowYear = now.get(Calendar.YEAR);
        int result = 0;
        // An empty license date, or one in the current year or a later year, gives 0 years.
        if(calendarYear < nowYear){
            // Starts from the gap in calendar years, then subtracts one if this year's anniversary
            // has not come yet. A date in month 9 with today in month 4, six calendar years later,
            // gives 6 - 1 = 5.
            result =  nowYear - calendarYear;

            // 当前月份小于从业日期月份，未满整年
            int calendarMonth = licenseCalendar.get(Calendar.MONTH);
            int nowMonth = now.get(Calendar.MONTH);
            if(calendarMonth > nowMonth){
                result--;
            }
            // 月份相等，从业日期的日更大，未满整年
            if(calendarMonth == nowMonth){
                int calendarDay = licenseCalendar.get(Calendar.DAY_OF_MONTH);
                int nowDay = now.get(Calendar.DAY_OF_MONTH);
                if(calendarDay > nowDay){
                    result--;
                }
            }
        }
        // Setting the value inside beginInit/endInit and then clearing the data-changed flag
        // records this derived value as loaded data rather than a user edit, so opening the form
        // does not leave it marked as modified.
        this.getModel().beginInit();
        this.getModel().setValue("licenseyear", result);
        this.getModel().setDataChanged(false);
        this.getModel().endInit();
        // The control is redrawn so the value set in init mode appears on screen.
        this.getView().updateView("licenseyear");
    }
}
