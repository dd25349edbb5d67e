package helpers;

/**
 * One greeting category as the category service lists it. Kotlin reads the getters as the
 * properties imgurl, category, name and count.
 */
public final class CategoryItem {

	private final String imgurl;
	private final String category;
	private final String name;
	private final int count;

	public CategoryItem(String imgurl, String category, String name, int count) {
		this.imgurl = imgurl;
		this.category = category;
		this.name = name;
		this.count = count;
	}

	public final String getImgurl() {
		return imgurl;
	}

	public final String getCategory() {
		return category;
	}

	public final String getName() {
		return name;
	}

	public final int getCount() {
		return count;
	}
}
