/*
 * Subclass of the AndroidX FileProvider with no behavior of its own.
 */
package com.jaltalor.platform.common.data;

import androidx.core.content.FileProvider;

public class JaltalorFileProvider extends FileProvider {
}
