/*
 * Source-only annotation with no members; it is discarded at compile time.
 */
package com.velterio.dataservicelibrary.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayType {

}
