// Plain stand-in for the uni-app host class AbsVContainer that the plug-in's components take; not the real host.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
