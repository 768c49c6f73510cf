/*
 * Reports a container tap, an upload tap for a parameter, and a changed parameter value; all three
 * default to no-ops.
 */
package io.lorrevex.onetalk.listener;

import io.lorrevex.onetalk.model.ResponseParameterModel;

public interface ParameterInterface {
    default void onContainerTapped() {}

    default void onUploadButtonTapped(int position, ResponseParameterModel parameter) {}

    default void onValueChanged(int position, String parameterName, String value) {}
}
