/*
 * Empty model type with no fields and no behavior of its own.
 */
package com.qualatec.sdk.orm.model;

public class PaywayInfo {
}
