// Stand-in for the statistics SDK's send strategy (outside service, not rebuilt here).
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
