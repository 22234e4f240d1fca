/*
 * Keeps each lawyer's cooperation count and average evaluation score in step with audited bills.
 * When the operation ends its transaction, the bills are folded into a per-lawyer map of
 * cooperation count (the number of proxycourtlevel rows) and score sum (overallscore times that
 * count). The referenced lawyers are then loaded from conl_lawyer, their two fields are moved up
 * on audit or down on unaudit as a weighted average, and the lawyers are saved. Each bill is
 * expected to carry a lawyer, since its id is read directly when building the map and when loading
 * lawyers.
 */
package kd.conc.conl.opplugin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.conc.conl.common.pojo.Pair;

/**
 * @desc 审核&反审核操作时，对律师的合作业务次数和律师平均评价分
 * 进行再次计算的操作插件类
 */
public class LawyerBaseDataSyncOp extends AbstractOperationServicePlugIn {
    //合作业务次数字段标识
    private static final String LAWYER_COOPERATION_TIMES = "cooperationtimes";
    //律师平均评价分字段标识
    private static final String LAWYER_EVALUATION_SCORE = "evaluationscore";


    /**
     * 重写准备操作字段属性方法，加载律师、整体评分和代理法院级别字段；
     * @param e 准备属性字段事件参数
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The bill's lawyer, overall score and proxy court level rows are read in
        // endOperationTransaction, so they are added here to be loaded with the bills.
        super.onPreparePropertys(e);
        //添加律师字段
        e.getFieldKeys().add("lawyer");
        //添加整体评分字段
        e.getFieldKeys().add("overallscore");
        //添加代理法院字段
        e.getFieldKeys().add("proxycourtlevel");
    }


    /**
     * 重写事务操作结束方法：
     * 在每次审核和反审核操作的时候，需要对律师平均评价分进行更新操作；
     * @param e 事务操作事件参数
     */
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        // Only audit and unaudit go further: audit adds each lawyer's bill totals into the stored
        // weighted average, and unaudit takes them back out. E.g. a lawyer stored with 4 times at
        // 80.00, and a bill with 2 proxycourtlevel rows scoring 90, gives key 2 and value 180.00.
        // Audit then sets 6 times and (80.00*4+180.00)/6 = 83.33 (2 places, HALF_UP). Unaudit then
        // gives 4 times and (83.33*6-180.00)/4 = 79.995, which rounds to 80.00. A final count of 0
        // sets the score to 0 instead of dividing.
        super.endOperationTransaction(e);
        //判断是否是审核或者反审核操作
        if(!Arrays.asList("audit","unaudit").contains(e.getOperationKey())){return;}
        //获取一个单据数据包对应的律师id-律师的积分信息的映射
        Map<Long,Pair<Integer,BigDecimal>> lawyerIdToScoreInfoMap = getLawyerIdToScoreInfoMap(e.getDataEntities());
        //获取本次要更新的律师
        DynamicObject[] lawyers = listLawyer(e.getDataEntities());
        //没有律师时直接返回
        if(ObjectUtils.isEmpty(lawyers)){
            // No conl_lawyer record matched the bills' lawyer ids, so nothing is updated or saved.
            return;
        }
        //更新律师
        updateLawyer(lawyers,lawyerIdToScoreInfoMap,"audit".equals(e.getOperationKey()));
        //存储律师数据
        SaveServiceHelper.save(lawyers);
    }


    /**
     * 更新律师信息
     * @param lawyers 律师数据包
     * @param lawyerIdToScoreInfoMap 律师对应的积分信息
     * @param isPositive 是否是正数方向
     */
    private void updateLawyer(DynamicObject[] lawyers, Map<Long, Pair<Integer, BigDecimal>> lawyerIdToScoreInfoMap,boolean isPositive) {
        //遍历律师
        for (DynamicObject lawyer : lawyers) {
            //获取律师ID
            long lawyerId = lawyer.getLong("id");
            //获取律师积分信息
            Pair<Integer, BigDecimal> lawyerScoreInfo = lawyerIdToScoreInfoMap.get(lawyerId);
            //判断一下律师积分信息是否存在
            if(ObjectUtils.isEmpty(lawyerScoreInfo)){
                return;
            }
            //获取律师已有的合作业务次数
            int currentCooperationTimes = lawyer.getInt(LAWYER_COOPERATION_TIMES);
            //获取律师已有的合作业务评价分
            BigDecimal currentEvaluationScore = lawyer.getBigDecimal(LAWYER_EVALUATION_SCORE);
            //判断是否是正数方向
            if(isPositive){
                //律师最终合作业务次数 = 律师现有的合作业务次数 + 新增的合作业务次数
                int finalCooperationTimes = currentCooperationTimes + lawyerScoreInfo.getKey();
                //累加律师的合作业务次数
                lawyer.set(LAWYER_COOPERATION_TIMES,finalCooperationTimes);
                //计算律师最终合作业务评价分 = ((律师现有的合作业务次数 * 律师现有的合作业务评价分) + (新增的合作业务次数 * 新增的合作业务评价分)) / 律师最终合作业务次数
                BigDecimal finalScore = finalCooperationTimes == 0 ? BigDecimal.ZERO :
                        (currentEvaluationScore.multiply(new BigDecimal(currentCooperationTimes)).add(lawyerScoreInfo.getValue())).divide(new BigDecimal(finalCooperationTimes),2, RoundingMode.HALF_UP);
                //累计律师使用后的最终评价分
                lawyer.set(LAWYER_EVALUATION_SCORE,finalScore);
            }else{
                //律师最终合作业务次数 = 律师现有的合作业务次数 - 新增的合作业务次数
                int finalCooperationTimes = currentCooperationTimes - lawyerScoreInfo.getKey();
                //累减律师的合作业务次数
                lawyer.set(LAWYER_COOPERATION_TIMES,finalCooperationTimes);
                //计算律师最终合作业务评价分 = ((律师现有的合作业务次数 * 律师现有的合作业务评价分) - (新增的合作业务次数 * 新增的合作业务评价分)) / 律师最终合作业务次数
                BigDecimal finalScore = finalCooperationTimes == 0 ? BigDecimal.ZERO :
                        (currentEvaluationScore.multiply(new BigDecimal(currentCooperationTimes)).subtract(lawyerScoreInfo.getValue())).divide(new BigDecimal(finalCooperationTimes),2, RoundingMode.HALF_UP);
                //累计律师使用后的最终评价分
                lawyer.set(LAWYER_EVALUATION_SCORE,finalScore);
            }
        }
    }


    /**
     * 列举出代理律师的实体
     * @param dataEntities 业务数据包
     * @return 律师实体
     */
    private DynamicObject[] listLawyer(DynamicObject[] dataEntities) {
        //获取单据包中所有的律师ID过滤条件
        Set<Long> lawyerIds = Arrays.stream(dataEntities).map(entity -> entity.getDynamicObject("lawyer")).map(lawyer -> lawyer.getLong("id")).collect(Collectors.toSet());
        //加载律师
        return BusinessDataServiceHelper.load("conl_lawyer",
                "id,number," + LAWYER_COOPERATION_TIMES + "," + LAWYER_EVALUATION_SCORE,
                new QFilter[]{new QFilter("id","in",lawyerIds)});
    }


    /**
     * 根据业务单据包获取到一个律师id-律师的积分信息的映射
     * @param dataEntities 业务单据包，每个实体中只有一个律师字段
     * @return 律师id-律师的积分信息的映射 (key-律师id,value-积分信息pair(key-该律师在单据中的合作业务次数，value-该律师在单据中的评价分))
     */
    private Map<Long, Pair<Integer, BigDecimal>> getLawyerIdToScoreInfoMap(DynamicObject[] dataEntities) {
        //初始化map长度
        Map<Long, Pair<Integer, BigDecimal>> result = new HashMap<>(16);
        //定义律师对象
        DynamicObject lawyer;
        //定义律师id
        long lawyerId;
        //定义单据中的合作次数
        int cooperationTimes;
        //定义单据中律师的评分
        BigDecimal overallScore;
        //定义积分信息对象
        Pair<Integer, BigDecimal> value;
        //遍历业务单据
        for (DynamicObject dataEntity : dataEntities) {
            //获取单据中的律师信息
            lawyer = dataEntity.getDynamicObject("lawyer");
            //获取单据中律师的id
            lawyerId = lawyer.getLong("id");
            //获取单据中合作业务次数
            cooperationTimes = dataEntity.getDynamicObjectCollection("proxycourtlevel").size();
            //获取单据中律师的整体评价分
            overallScore = dataEntity.getBigDecimal("overallscore");
            //获取律师在单据中的积分信息；若是没有获取到，就新建一个默认的积分信息：（key-默认次数为0，value-默认分数为0）
            value = result.getOrDefault(lawyerId,new Pair<>(0,BigDecimal.ZERO));
            //累加积分信息的合作业务次数
            value.setKey(value.getKey() + cooperationTimes);
            //累加积分信息的合作业务评分
            value.setValue(value.getValue().add(overallScore.multiply(new BigDecimal(cooperationTimes)).setScale(2, RoundingMode.HALF_UP)));
            //将新的积分信息重新存储到律师id-积分信息映射中
            result.put(lawyerId,value);
        }
        // Bills for the same lawyer share one entry: e.g. one bill with 2 rows at 90 and another
        // with 1 row at 60 give key 3 and value 180.00 + 60.00 = 240.00. Each bill's product is
        // rounded to 2 places before it is added, and a bill with no proxycourtlevel rows adds 0
        // to both parts.
        return result;
    }




}
