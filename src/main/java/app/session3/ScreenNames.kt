package app.session3

class ScreenNames{
    companion object {
        /**
         * These strings are passed as MeltaTec context names, so changing one changes what is
         * reported for that screen.
         */
        @JvmStatic val companyCodeScreen          = "CompanyCodeScreen"
        @JvmStatic val usernameAndPasswordScreen  = "UsernameAndPasswordScreen"
        @JvmStatic val passwordScreen             = "PasswordScreen"
        @JvmStatic val selectCountryScreen        = "SelectCountryScreen"
        @JvmStatic val selectUserScreen       = "SelectUserScreen"
        @JvmStatic val manageUsersScreen          = "ManageUsersScreen"
    }
}
