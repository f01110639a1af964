/*
 * Subclass that declares only its own serialVersionUID, giving category-list results a distinct
 * type.
 */
package com.neusoft.gopaycz.message.data;

/**
 * 分类下的一条消息，字段与消息实体相同
 */
public class MessageCategoryDto extends ComMessageEntity {

	private static final long serialVersionUID = 1L;
}
