package com.alibaba.yunpan.enums;

/**
 * ordinal() follows declaration order, so reordering changes any stored ordinals.
 */
public enum FileOperation {
	// 重命名
	RENAME,
	// 删除
	DELETE, 
	// 收藏
	FAVOUR, 
	// 取消收藏
	UNFAVOUR,
	// 移动
	MOVE, 
	// 拷贝 
	COPY;
}
