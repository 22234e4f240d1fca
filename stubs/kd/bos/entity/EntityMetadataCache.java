// Stand-in for the host platform (kd.bos), written for this module: one table for each entity that the metadata declares, numbered in its order.
package kd.bos.entity;

import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.host.Metadata;

public class EntityMetadataCache {
    public static TableDefine loadTableDefine(String entity, String table) {
        int index = Metadata.entityNumbers().indexOf(entity);
        return index < 0 ? null : new TableDefine(index + 1L);
    }
}
