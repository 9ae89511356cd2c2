/*
 * Immutable pair of a category, which wraps only a name, and an integer value;
 * UserPreference.fromJson builds one per entry of the items array.
 */
package com.seldarel.wcloud.who_am_i;

/**
 * 用户偏好中的一项：业务类别及其使用量
 */
public class DataItem {

	/**
	 * 业务类别
	 */
	public static class Category {
		private final String name;

		public Category(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private final Category category;
	private final int value;

	public DataItem(Category category, int value) {
		this.category = category;
		this.value = value;
	}

	public Category getCategory() {
		return category;
	}

	public int getValue() {
		return value;
	}
}
