/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.quarovex.apteka366;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
