/*
 * Holds optional transaction text and custom UI JSON for an info request; the no-argument
 * constructor leaves both null, and neither field has a setter.
 */
package com.dorrotro.android.client.asm.core;

public class GetInfoParams {

  private final String transText;
  private String customUIJson =  null;

  public GetInfoParams() {
    transText = null;
    }

  public GetInfoParams(String transText, String customUIJson) {
    this.transText = transText;
    this.customUIJson = customUIJson;
  }

  public String getCustomUIJson() {
    return customUIJson;
  }

  public String getTransText() {
    return transText;
  }
}
