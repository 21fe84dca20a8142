// Stand-in for the host runtime's component base class, which can't be had: it only takes the
// container that the component belongs to.
package com.e4a.runtime.components.impl;

import com.e4a.runtime.components.ComponentContainer;

public abstract class ComponentImpl {
    protected ComponentImpl(ComponentContainer container) {
    }
}
