// Stand-in for the host platform (kd.bos), written for this module: a field.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
