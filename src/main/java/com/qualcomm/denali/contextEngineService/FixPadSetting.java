package com.qualcomm.denali.contextEngineService;

/**
 * The default pad of 180000 ms lets a fix arrive up to 3 minutes before the full fix interval has
 * passed.
 */
final class FixPadSetting implements PositionLogger.LongSetting {
		private long		value = 180000L;//3 minutes
		@Override
		public final long getValue() {
			return value;
		}
		
		@Override
		public final void setValue(long newValue) {
			if (value != newValue) {
				value = newValue;	
				//Don't run task, it won't do anything
			}
		}
	}
