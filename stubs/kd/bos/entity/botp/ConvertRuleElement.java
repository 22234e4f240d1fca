// Stand-in for the host platform (kd.bos), written for this module: a conversion rule of the metadata.
package kd.bos.entity.botp;

import com.alibaba.fastjson.JSONObject;

public class ConvertRuleElement {
    private final JSONObject rule;

    public ConvertRuleElement(JSONObject rule) {
        this.rule = rule;
    }

    public String getId() {
        return rule.getString("id");
    }

    public boolean isEnabled() {
        return rule.getBooleanValue("enabled");
    }

    public boolean isDefRule() {
        return rule.getBooleanValue("default");
    }

    public LinkEntityPolicy getLinkEntityPolicy() {
        return new LinkEntityPolicy(rule.getString("sourceEntry"));
    }

    /** Source, target, field mapping ({target field: source field}) and convert plug-ins. */
    public JSONObject getRule() {
        return rule;
    }
}
