// Stand-in for the host platform (kd.bos), written for this module: the base of a base data form plug-in.
package kd.bos.base;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractBasePlugIn extends AbstractFormPlugin {
}
