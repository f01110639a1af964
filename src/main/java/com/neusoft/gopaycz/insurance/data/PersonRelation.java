/*
 * Maps kinship relations to display text: each constant carries a label that toString returns, and
 * getRelationToSelf turns a numeric relation code plus a sex flag into a gendered kinship word.
 */
package com.neusoft.gopaycz.insurance.data;

/**
 * 关系类型
 */
public enum PersonRelation {
	/**
	 * The constants are declared in the same order as the codes 0 to 9 in getRelationToSelf, so a
	 * constant's ordinal() equals its code; reordering them breaks that match.
	 */
	self("本人"), spouse("配偶"), parents("父母"), child("子女"), brothers("兄弟姊妹"), grandparents(
			"祖父母"), out_grandparents("外祖父母"), grandson("孙子/女"), out_grandson(
			"外孙子/女"), other("其他");
	private final String text;

	private PersonRelation(String text) {
		this.text = text;
	}

	public String toString() {
		return this.text;
	}

	/**
	 * 关系值与文本转换
	 */
	public static String getRelationToSelf(int num, boolean sex) {
		String relation = "";
		// For codes 1 to 8, sex true selects the first word of each pair. Codes 0 and 9 ignore
		// sex. Any other code matches no case and returns the initial empty string.
		switch (num) {
		case 0:
			relation = "我";
			break;
		case 1:
			if (sex) {
				relation = "丈夫";
			} else {
				relation = "妻子";
			}

			break;
		case 2:
			if (sex) {
				relation = "父亲";
			} else {
				relation = "母亲";
			}
			break;
		case 3:
			if (sex) {
				relation = "儿子";
			} else {
				relation = "女儿";
			}
			break;
		case 4:
			if (sex) {
				relation = "兄弟";
			} else {
				relation = "姊妹";
			}
			break;
		case 5:
			if (sex) {
				relation = "祖父";
			} else {
				relation = "祖母";
			}

			break;
		case 6:
			if (sex) {
				relation = "外祖父";
			} else {
				relation = "外祖母";
			}

			break;
		case 7:
			if (sex) {
				relation = "孙子";
			} else {
				relation = "孙女";
			}
			break;
		case 8:
			if (sex) {
				relation = "外孙子";
			} else {
				relation = "外孙女";
			}
			break;
		case 9:
			relation = "其他";
			break;

		}
		return relation;
	}

}
