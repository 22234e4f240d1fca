// Stand-in for the host platform (kd.bos), written for this module: the conversion rules of the metadata.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.host.Metadata;

public class ConvertMetaServiceHelper {
    public static List<ConvertRuleElement> loadRules(String sourceEntity, String targetEntity) {
        List<ConvertRuleElement> rules = new ArrayList<>();
        for (int i = 0; i < Metadata.rules().size(); i++) {
            JSONObject rule = Metadata.rules().getJSONObject(i);
            if (sourceEntity.equals(rule.getString("source")) && targetEntity.equals(rule.getString("target"))) {
                rules.add(new ConvertRuleElement(rule));
            }
        }
        return rules;
    }
}
