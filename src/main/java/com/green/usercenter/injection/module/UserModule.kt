/*
 * Dagger binding: requests for UserService receive the UserServiceImpl Dagger supplies;
 * UserComponent installs this module.
 */
package com.green.usercenter.injection.module

import com.green.usercenter.service.UserService
import com.green.usercenter.service.impl.UserServiceImpl
import dagger.Module
import dagger.Provides

@Module
class UserModule{

    @Provides
    fun prodidesUserService(service: UserServiceImpl):UserService{
        return service
    }
}
