/*
 * Declares this app's music service, which adds nothing to BaseMusicService and reuses its player
 * and play list.
 */
package com.daldanor.xiangzhenditu.service;

import com.example.threelibrary.service.BaseMusicService;

public class MusicService extends BaseMusicService {
}
