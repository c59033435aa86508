// Stand-in for achartengine's PointStyle (only the styles this app draws).
package org.achartengine.chart;

public enum PointStyle {
    POINT, CIRCLE
}
