// Stand-in for the host platform (kd.bos), written for this module: the type of a base data entity.
package kd.bos.entity;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class BasedataEntityType extends DynamicObjectType {
    public BasedataEntityType(String name, JSONObject meta) {
        super(name, meta);
    }
}
