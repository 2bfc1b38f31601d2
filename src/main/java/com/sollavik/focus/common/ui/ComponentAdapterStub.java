package com.sollavik.focus.common.ui;

import java.awt.event.ComponentAdapter;

/**
 * Component listener that ignores all events.
 */
class ComponentAdapterStub extends ComponentAdapter
{
	
}
