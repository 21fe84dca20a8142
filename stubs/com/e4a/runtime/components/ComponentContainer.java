// Stand-in for the host runtime's component container, which can't be had: it holds nothing here.
package com.e4a.runtime.components;

public interface ComponentContainer {
}
