/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.seldarel.wcloud.model.bean;

public class JpushBean {
  
}
